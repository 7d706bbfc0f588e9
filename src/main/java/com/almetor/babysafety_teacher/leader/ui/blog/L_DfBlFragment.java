/*
 * Blog screen for when no class is chosen: on its first resume it shows the -999 list and sets the
 * title tag, so posting uses -999.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import com.almetor.babysafety_teacher.R;

/**
 * Description: 默认无班级
 */
public class L_DfBlFragment extends L_BlogFragment {

    private boolean initFlag = false;// 初始化标志

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per instance, so later resumes keep whatever class the user has picked.
        if(!initFlag) {
            initFlag = true;// 第一次是所有班级
            getView().findViewById(R.id.text_title_id).setTag(-999);
            showFragment(R.id.common_container_layout_id, String.valueOf(-999));
        }
    }
}
