/*
 * Lists the kinds of HTTP upload parameter: text, file, byte array or stream.
 */
package com.almetor.babysafety_teacher.bean;

/**
 * http上传参数的类型，除了表单数据以外还有文件、流等形式
 */
public enum HttpParamType {
		Text_,File_,ByteArray_,InputStream_
}
