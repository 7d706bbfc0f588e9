/*
 * Leader-side add-recipe screen with no changes to AddFoodActivity2.
 */
package com.almetor.babysafety_teacher.leader.ui.send.food;

import com.almetor.babysafety_teacher.ui.send.food2.AddFoodActivity2;

@SuppressWarnings("rawtypes")
public class L_AddFoodActivity extends AddFoodActivity2 {

}
