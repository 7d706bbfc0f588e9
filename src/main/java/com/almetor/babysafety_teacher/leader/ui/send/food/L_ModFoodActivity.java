/*
 * Leader-side recipe edit screen with no changes to ModFoodActivity.
 */
package com.almetor.babysafety_teacher.leader.ui.send.food;

import com.almetor.babysafety_teacher.ui.send.food2.ModFoodActivity;

@SuppressWarnings("rawtypes")
public class L_ModFoodActivity extends ModFoodActivity {

}
