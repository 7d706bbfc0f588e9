/*
 * Declares four states, in ordinal order: PENDING, RUNNING, FINISHED and HOLDING.
 */
package com.almetor.babysafety_teacher.adapter;

public enum Status {

    PENDING,RUNNING,FINISHED,HOLDING;

}
