/*
 * Blank fragment with a shared instance that is created when the class loads; getInstance returns
 * it and rebuilds it under a class lock only if the field is null.
 */
package com.almetor.babysafety_teacher.fragment;

import android.support.v4.app.Fragment;

/**
 * Description: 空Fragment
 */
public class EmptyFragment  extends Fragment {

    private static volatile EmptyFragment instance = new EmptyFragment();

    /**
     * 单例获取
     */
    public static EmptyFragment getInstance() {
        if(instance == null) {
            synchronized (EmptyFragment.class) {
                if(instance == null) {
                    instance = new EmptyFragment();
                }
            }
        }
        return instance;
    }
}
