/*
 * Describes one local media folder: its path and display name, an item count, the media items it
 * holds, and an isChoose flag that the album adapter sets when the folder's path is preselected.
 * The five-argument constructor leaves list null and isChoose false.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean;

import java.io.Serializable;
import java.util.List;

public class MediaFolderBean implements Serializable {
	
	public int id;
	public String path;
	public String firstImgPath;
	public String name;
	public int count;
	/**
	 * The album adapter loads the first entry's uri as the folder thumbnail.
	 */
	public List<MediaInfoBean> list;
	public boolean isChoose = false;

	public MediaFolderBean() {
	}

	public MediaFolderBean(int id, String path, String firstImgPath, String name, int count) {
		super();
		this.id = id;
		this.path = path;
		this.firstImgPath = firstImgPath;
		this.name = name;
		this.count = count;
	}

	@Override
	public String toString() {
		return "MediaFolderBean{" +
				"id=" + id +
				", path='" + path + '\'' +
				", firstImgPath='" + firstImgPath + '\'' +
				", name='" + name + '\'' +
				", count=" + count +
				", list=" + list +
				", isChoose=" + isChoose +
				'}';
	}
}
