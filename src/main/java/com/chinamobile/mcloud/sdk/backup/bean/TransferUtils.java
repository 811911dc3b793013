/*
 * Turns a File into a Base entry with its name, length and path, leaving the other fields unset.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

import java.io.File;

/**
 * 传输列表的转换
 */
public class TransferUtils {

    public static Base convertFile2Base(File file) {
        Base base = new Base();
        base.setName(file.getName());
        base.setSize(file.length());
        base.setLocalPath(file.getPath());
        return base;
    }
}
