/*
 * Holds a duration string, a width and a height as longs, and a taken-at string, with plain
 * accessors and a toString.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsPDSMediaMetaInfo{

	/**
	 * 媒体文件播放时长
	 */
	private String duration;
	
	/**
	 * 视频文件或者图片宽度
	 */
	private long width;

	/**
	 * 视频文件或者图片高度
	 */
	private long height;

	/**
	 * 拍摄时间
	 */
	private String takenAt;

	public String getDuration()
	{
		return duration;
	}


	/**
	 * Width and height are primitive longs, so both read 0 until set. Duration and takenAt stay
	 * strings that nothing here parses.
	 */
	public long getHeight()
	{
		return height;
	}


	public String getTakenAt()
	{
		return takenAt;
	}


	public long getWidth()
	{
		return width;
	}


	public void setDuration(String duration)
	{
		this.duration = duration;
	}


	public void setHeight(long height)
	{
		this.height = height;
	}


	public void setTakenAt(String takenAt)
	{
		this.takenAt = takenAt;
	}


	public void setWidth(long width)
	{
		this.width = width;
	}


	/**
	 * Quotes the two string fields and prints width and height bare.
	 */
	@Override
	public String toString()
	{
		return "McsPDSMediaMetaInfo{" +
				"duration='" + duration + '\'' +
				", width=" + width +
				", height=" + height +
				", takenAt='" + takenAt + '\'' +
				'}';
	}
}
