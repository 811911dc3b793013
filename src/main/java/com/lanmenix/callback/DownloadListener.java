package com.lanmenix.callback;

/**
 * 下载数据的回调：每读到一段数据回调一次，buf 只有前 readed 个字节有效
 */
public interface DownloadListener {

	void onChunk(byte[] buf, int readed);
}
