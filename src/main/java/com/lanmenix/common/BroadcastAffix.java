/*
 * Downloads one message attachment when opened. onCreate reads the file id, name and expected
 * length from the intent and starts task 0; runTask then streams the DownloadFile response through
 * onChunk into a file of that name in the external cache directory, and success also needs the
 * saved length to equal the expected one. The state text shows the outcome, and a failed file is
 * deleted.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.callback.DownloadListener;
import com.lanmenix.utility.FileDownloader;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 消息附件：显示附件名称与大小，打开时用 DownloadFile 接口把附件（FileID）下载到本机缓存目录
 */
public class BroadcastAffix extends Activity implements TaskCallback, DownloadListener {
	private ActivityHelper requestHelper;
	private TextView stateView;
	private File affixFile;
	private OutputStream outputStream;
	private String fileId, affixLength;

	@Override
	public boolean runTask(int num) {
		try {
			// onChunk writes to this stream during download, so it must be opened before download
			// starts.
			outputStream = new FileOutputStream(affixFile);
			FileDownloader downloader = new FileDownloader(this, "DownloadFile");
			downloader.setDownloadListener(this);
			boolean isSuccess = downloader.download(RequestBuilder.downloadFile(fileId));
			outputStream.close();
			// 收到的长度与附件信息不符（如返回的是错误信息）时视为下载失败
			return isSuccess && affixFile.length() == Long.parseLong(affixLength);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onChunk(byte[] buf, int readed) {
		try {
			// Write errors are only logged, so the download goes on and the final length check
			// decides the result.
			outputStream.write(buf, 0, readed);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskSuccess(int num) {
		stateView.setText("已下载到" + affixFile.getPath());
	}

	@Override
	public void onTaskFailure(int num) {
		// The partial or mismatched file is removed so the cache keeps no bad copy.
		affixFile.delete();
		stateView.setText("附件下载失败");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_affix);
		requestHelper = new ActivityHelper(this);
		requestHelper.initTitle("消息附件");

		Intent intent = getIntent();
		fileId = intent.getStringExtra("FileID");
		affixLength = intent.getStringExtra("AffixLength");
		String affixName = intent.getStringExtra("AffixName");
		((TextView) findViewById(R.id.affix_info_name)).setText(affixName);
		((TextView) findViewById(R.id.affix_info_size)).setText(affixLength + "B");
		stateView = (TextView) findViewById(R.id.broadcast_affix_state);
		affixFile = new File(getExternalCacheDir(), affixName);

		// Task number 0 is passed back to runTask and the result callbacks; this screen runs only
		// that one task.
		requestHelper.startTask(this, 0);
	}
}
