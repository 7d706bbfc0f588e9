/*
 * Checked exception for a data type mismatch, built either with no message or with a detail
 * message.
 */
package com.almetor.babysafety_teacher.exception;

/**
 * Description: 数据类型不匹配造成异常
 */
public class TypeMisMatchException extends Exception {

    public TypeMisMatchException() {
        super();
    }

    public TypeMisMatchException(String detailMessage) {
        super(detailMessage);
    }
}
