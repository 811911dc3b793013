/*
 * Video folder for the local browser: its identity, path, name and count, details of its first
 * video as a cover, and optional date groups with a choice flag.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;
import java.util.List;

/**
 * 视频文件夹
 */
public class VideoFolderBean implements Serializable {
    public int id;
    public String path;
    public String name;
    public int count;
    public String firstVideoPath;
    public String firstVideoName;
    public String firstVideoResolution;
    public int firstVideoId;
    public long firstVideoSize;
    public long firstVideoDuration;
    public long firstVideoDate;
    public List<VideoBean> videoBeanList;
    public boolean isChoose;

    /**
     * Leaves every field at its default, for callers that fill fields one by one.
     */
    public VideoFolderBean() {
    }

    /**
     * Copies eleven values in parameter order, while videoBeanList stays null and isChoose false.
     * Argument order matters because several parameters share a type; size, duration and date are
     * all longs.
     */
    public VideoFolderBean(int id, String path, String name, int count, String firstVideoPath, String firstVideoName,
                           String firstVideoResolution, int firstVideoId, long firstVideoSize, long firstVideoDuration,
                           long firstVideoDate) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.count = count;
        this.firstVideoPath = firstVideoPath;
        this.firstVideoName = firstVideoName;
        this.firstVideoResolution = firstVideoResolution;
        this.firstVideoId = firstVideoId;
        this.firstVideoSize = firstVideoSize;
        this.firstVideoDuration = firstVideoDuration;
        this.firstVideoDate = firstVideoDate;
    }
}
