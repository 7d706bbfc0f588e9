package com.almetor.babysafety_teacher.exception;

/**
 * Description: 读取异常
 */
public class ReadException extends Exception {
}
