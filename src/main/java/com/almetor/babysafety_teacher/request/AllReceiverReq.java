/*
 * Fills the receiver table by firing a TeacherReq and a ParentReq, each given this object as its
 * parse observer, and storing what they return.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;

import java.util.List;

/**
 * 接收对象请求
 */

public class AllReceiverReq implements OnParseObserver<List<NewReceiver>> {

    public AllReceiverReq() {

        new TeacherReq(this);

        new ParentReq(this);
    }

    @Override
    public void onParseSuccess(List<NewReceiver> newReceiverList) {
        // Each call stamps the receiver update time with the current Unix time in whole seconds,
        // cast to int, and then appends the list to the chat database's receiver table. With two
        // sub-requests, this can run once for each of them.
        AppManager.getInstance()
                .getTimePref()
                .setReceiverUpdateTime((int) (System.currentTimeMillis() / 1000));

        DataBaseFactory
                .getInstance()
                .getChatDbHelper()
                .getReceiverTb().add(newReceiverList);

    }
}
