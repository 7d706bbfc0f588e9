/*
 * Reuses ReceiverReq unchanged, except that requests go to api_teacher_phone_list.do.
 */
package com.almetor.babysafety_teacher.request;

public class SmsReceiverReq extends ReceiverReq {

    @Override
    protected String getApi() {
        return "api_teacher_phone_list.do";
    }

}
