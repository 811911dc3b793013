/*
 * Plain holder for one local audio file's metadata; the full constructor fills every field except
 * isSelected, which stays false.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

/**
 * 音频文件
 */

public class MusicBean{

    public String name;
    public String path;
    public String album;
    public String artist;
    public long size;
    public int duration;
    public long date;
    public String uri;
    public boolean isSelected;


    public MusicBean() {
    }

    /**
     * Takes name before path, the reverse of FileBean, so swapped String arguments compile without
     * error.
     */
    public MusicBean(String name, String path, String album, String artist, long size, int duration, long date, String uri) {
        this.name = name;
        this.path = path;
        this.album = album;
        this.artist = artist;
        this.size = size;
        this.duration = duration;
        this.date = date;
        this.uri = uri;
    }

}
