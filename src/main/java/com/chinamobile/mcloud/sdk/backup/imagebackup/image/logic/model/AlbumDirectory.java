/*
 * Holds one album folder for display and selection: its name, file count, cover, path, total
 * volume, selection state and child file and thumbnail lists. Both constructors start with
 * selectState 0 and doQuery false, and they leave childFileList null. The list is created only
 * when setDoQuery(true) is called or a list is set directly. The file count and the partial
 * selection count are separate fields and are not derived from the child lists.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.model;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册的目录
 */

public class AlbumDirectory {

    //文件夹名字
    private String  dirName;

    //文件夹下面文件的个数
    private int  dirSize;

    // 封面
    private FileBase mCover;

    //是否被选
    private boolean isSelected = false;

    /**
     * Adds to the stored count rather than recounting childFileList. For example, a count of 5
     * followed by addDirSize(3) gives 8, and a negative argument lowers it.
     */
    public void addDirSize(int addSize){dirSize += addSize;}

    //目录的选择状态
    private int selectState;

    //文件夹下面的所有文件
    private List<FileBase> childFileList;

    /**
     * When true, childFileList is guaranteed to be non-null; see setDoQuery.
     */
    private boolean doQuery;

    public int getPartSelectSize() {
        return partSelectSize;
    }

    //文件夹的路径
    private String dirPath;

    //目录的大小
    private long dirVolume;

    //被选中的图片的数目
    private int partSelectSize;

    //缩略图列表
    private List<FileBase> childThumbnailList;

    /**
     * Leaves dirPath null; use the four-argument form when the folder path is known.
     */
    public AlbumDirectory(String name, int dirSize, FileBase cover){
        this.dirName = name;
        this.dirSize = dirSize;
        setCover(cover);
        this.selectState= 0;
        this.doQuery= false;
    }

    public AlbumDirectory(String name, int dirSize, String  dirPath,FileBase cover){
        this.dirName = name;
        this.dirSize = dirSize;
        this.dirPath= dirPath;
        setCover(cover);
        this.selectState= 0;
        this.doQuery= false;
    }

    /**
     * Leaves out the selection state, the lists, the volume and the partial selection count.
     */
    @Override
    public String toString() {
        return "AlbumDirectory{" +
                "dirName='" + dirName + '\'' +
                ", dirSize=" + dirSize +
                ", cover=" + mCover +
                ", isSelected=" + isSelected +
                ", dirPath='" + dirPath + '\'' +
                '}';
    }

    public List<FileBase> getChildFileList() {
        return childFileList;
    }

    public void setChildFileList(List<FileBase> childFileList) {
        this.childFileList = childFileList;
    }

    public List<FileBase> getChildThumbnailList() {
        return childThumbnailList;
    }

    public void setChildThumbnailList(List<FileBase> childThumbnailList) {
        this.childThumbnailList = childThumbnailList;
    }

    public String getDirName() {
        return dirName;
    }

    public FileBase getCover() {
        return mCover;
    }

    public int getDirSize() {
        return dirSize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDirSize(int dirSize) {
        this.dirSize = dirSize;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setDirName(String name) {
        this.dirName = name;
    }

    public void setCover(FileBase cover) {
       mCover = cover;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }


    /**
     * Setting true creates an empty childFileList if none exists and keeps an existing one.
     * Setting false never clears the list.
     */
    public void setDoQuery(boolean doQuery) {
        this.doQuery = doQuery;
        if (this.doQuery) {
            if (childFileList == null) {
                childFileList = new ArrayList<>();
            }
        }
    }

    public long getDirVolume() {
        return dirVolume;
    }

    public void setDirVolume(long dirVolume) {
        this.dirVolume = dirVolume;
    }

    /**
     * Set by the caller on its own; it is not checked against dirSize or the child lists.
     */
    public void setPartSelectSize(int partSelectSize) {
        this.partSelectSize = partSelectSize;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public boolean isDoQuery() {
        return doQuery;
    }
}
