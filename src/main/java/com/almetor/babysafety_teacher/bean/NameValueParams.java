/*
 * Request parameter whose value is one of three kinds. The public constructors set exactly one
 * value field and the matching type, and isBinary tells the sender whether multipart is needed.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.File;

import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * 请求参数：名称加上文本、文件或字节数组三种值之一，{@link HttpParamType} 标明是哪一种。
 * 含文件或字节数组的参数要以 multipart 方式提交。
 */
public class NameValueParams {

    /**
     * The fields are final and set only through the private constructor, so a parameter never
     * changes its kind after it is made.
     */
    private final String name;
    private final String value;
    private final File file;
    private final ByteArrayBody byteArrayBody;
    private final HttpParamType type;

    /** 表单文本参数 */
    public NameValueParams(String name, String value) {
        this(name, value, null, null, HttpParamType.Text_);
    }

    /** 文件参数 */
    public NameValueParams(String name, File file) {
        this(name, null, file, null, HttpParamType.File_);
    }

    /** 字节数组参数（如压缩后的图片） */
    public NameValueParams(String name, ByteArrayBody byteArrayBody) {
        this(name, null, null, byteArrayBody, HttpParamType.ByteArray_);
    }

    /**
     * The one place where the type tag is paired with its value, which keeps getType consistent
     * with whichever value is non-null.
     */
    private NameValueParams(String name, String value, File file, ByteArrayBody byteArrayBody,
            HttpParamType type) {
        this.name = name;
        this.value = value;
        this.file = file;
        this.byteArrayBody = byteArrayBody;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** 文本值；文件和字节数组参数为 null */
    public String getValue() {
        return value;
    }

    /** 文件值；只有 File_ 类型不为 null */
    public File getFile() {
        return file;
    }

    /** 字节数组值；只有 ByteArray_ 类型不为 null */
    public ByteArrayBody getByteArrayBody() {
        return byteArrayBody;
    }

    public HttpParamType getType() {
        return type;
    }

    /** 文件或字节数组参数，需要 multipart 提交 */
    public boolean isBinary() {
        // True for File_ and ByteArray_, false only for Text_.
        return type != HttpParamType.Text_;
    }
}
