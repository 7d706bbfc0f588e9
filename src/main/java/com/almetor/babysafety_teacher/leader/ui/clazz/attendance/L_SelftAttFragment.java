/*
 * Subclass of TeachAttFragment that adds and overrides nothing.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.attendance;

import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.TeachAttFragment;

public class L_SelftAttFragment extends TeachAttFragment
{
}
