package com.almetor.babysafety_teacher.exception;

/**
 * Description: 获取图片失败
 */
public class FailGetImageException extends Exception {
}
