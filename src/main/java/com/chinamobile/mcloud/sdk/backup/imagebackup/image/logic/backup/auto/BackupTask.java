/*
 * Mutable record of one file transfer: its identity, local path, size, bytes completed, progress,
 * digest, and finish and success flags. BaseMigrateIntercept caches finished tasks under their
 * digest, and it turns failed ones into FileBase records using the name, ID, size and digest.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto;

public class BackupTask {

	private String name;//文件名称
	private String fileBaseID;//文件Id
	private String locatPath;//本地路径
	/**
	 * Stored exactly as set; only the getter filters out values that are not finite.
	 */
	private float progress = 0;//所占比例
	private boolean isSucess = false;//任务是否成功
	private boolean isFinish = false;//任务是否结束
	private String contentId;//后端服务器回的contentid
	private int type;//文件类型
	private boolean isAuto= false;//是否是自动备份
	private long size;//文件大小
	private long completeSize;//上传完成部分大小
	/**
	 * Content digest, which the migrate intercepts use as the key for finished and duplicate
	 * files.
	 */
	private String digest;
	private String uri;//视频需要

	public long getCompleteSize () {
		return completeSize;
	}

	public String getContentId() {
		return contentId;
	}

	public String getDigest() {
		return digest;
	}

	public String getFileBaseID() {
		return fileBaseID;
	}

	public String getLocatPath() {
		return locatPath;
	}

	public String getName() {
		return name;
	}

	public float getProgress() {
		// Reads as 0 when the stored value is infinite or NaN. For example, a ratio of 0f/0f (NaN)
		// or 1f/0f (infinity) stored here comes back as 0.
		if(Float.isInfinite(progress)||Float.isNaN(progress)) return 0;
		return progress;
	}

	public long getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}
	
	public boolean isAuto() {
		return isAuto;
	}


	public boolean isFinish() {
		return isFinish;
	}

	public boolean isSucess() {
		return isSucess;
	}

	public void setAuto(boolean auto) {
		isAuto = auto;
	}

	public void setCompleteSize (long completeSize) {
		this.completeSize = completeSize;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setFileBaseID(String fileBaseID) {
		this.fileBaseID = fileBaseID;
	}

	public void setFinish(boolean finish) {
		// Marking a task finished is what makes BaseMigrateIntercept.onUpdateTask cache it and,
		// when isSucess is false, record it as failed.
		isFinish = finish;
	}

	public void setLocatPath(String locatPath) {
		this.locatPath = locatPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSucess(boolean sucess) {
		isSucess = sucess;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString () {
		return "BackupTask{" +
				"name='" + name + '\'' +
				", fileBaseID='" + fileBaseID + '\'' +
				", locatPath='" + locatPath + '\'' +
				", progress=" + progress +
				", isSucess=" + isSucess +
				", isFinish=" + isFinish +
				", contentId='" + contentId + '\'' +
				", type=" + type +
				", isAuto=" + isAuto +
				", size=" + size +
				", completeSize=" + completeSize +
				", digest='" + digest + '\'' +
				", uri='" + uri + '\'' +
				'}';
	}
}
