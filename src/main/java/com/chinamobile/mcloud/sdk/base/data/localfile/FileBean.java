/*
 * Plain holder for one local file's path, name, size, date and uri; the five-argument constructor
 * leaves isSelected false, and the empty one leaves every field at its default.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

/**
 * 文件
 */

public class FileBean {

    public String path;
    public String name;
    public long size;
    public long date;
    public String uri;
    public boolean isSelected;


    public FileBean() {
    }

    public FileBean(String path, String name, long size, long date, String uri) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.date = date;
        this.uri = uri;
    }

}
