/*
 * Serves as the contacts tab: it handles no broadcasts and adds no filter actions, and maps tags
 * to contact fragments.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import com.almetor.babysafety_teacher.fragment.EmptyFragment;

public class L_ContactFragment extends L_DefaultAllFragment {
    @Override
    public void onReceive(Context context, Intent intent) {

    }

    @Override
    public void initFilter(IntentFilter intentFilter) {

    }

    @Override
    protected Fragment getFragment(String tag) {
        // "-999" gives all contacts and "-995" the teacher contacts; another integer such as "7"
        // gives class 7's contacts; anything else gives an empty fragment.
        return String.valueOf(-999).equals(tag) ? new L_AllContactFragment()
                : String.valueOf(-995).equals(tag) ? new L_TcContactFragment()
                : tag.matches("(?>-?)\\d+") ? L_ClContactFragment.newInstance(Integer.parseInt(tag))
                : new EmptyFragment();
    }

}
