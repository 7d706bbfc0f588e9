/*
 * An immutable pair read by UploadThread, which wraps the file in a FileBody under the given form
 * name.
 */
package com.galdavel.util.http;

import java.io.File;

/**
 * One file part of a multipart request: the form field name and the file sent under it.
 */
public class NameValueParams {
    private String name;
    private File file;

    public NameValueParams(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
