/*
 * Prepares a manual photo and video backup on a background thread and queues it as one PICS BACKUP
 * task with the shared task manager. backupTask lets only one run proceed at a time, using the
 * mIsBackuping flag. For each file it records a local-file entry when the data did not come from
 * the database, stamps a create time read from EXIF or from the file's modification time, and
 * sorts the file into images or videos. Images sorted by FileModifyTimeComparator come before the
 * sorted videos in the queued list, and stopTask sets a flag that the loop checks between files to
 * cancel pending manual uploads and end the run.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.dbbackup.LocalFileTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.LocalFileInfo;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.FileModifyTimeComparator;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.PhotoProgressManager;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.IImageBackupLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.ITasksManagerLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskEnum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TaskItem;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogic;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageBackupLogic extends BaseLogic implements IImageBackupLogic, Handler.Callback {
	private static final String TAG = "ImageBackupLogic";
	/**
	 * mIsBackuping is set and cleared under the lock on this object, while the worker loop reads
	 * mStopBackup without the lock; this is why both are volatile.
	 */
	private volatile boolean mIsBackuping = false;
	private volatile boolean mStopBackup = false;

	@Override
	public void init(Context context) {
		super.init(context);
	}

	@Override
	public void backupTask(final List<FileBase> objFileBases, final boolean isDataFromDB) {
		synchronized (this) {
			// A call made while a run is in progress is dropped, not queued.
			if (mIsBackuping) return;
			mIsBackuping = true;
		}
		ThreadRunner.runInNewThread(new Runnable() {
			@Override
			public void run() {
				List<FileBase> imageLists = new ArrayList<>();
				List<FileBase> videoLists = new ArrayList<>();
				List<FileBase> sortedLists = new ArrayList<>();

				// With a null or empty list, no task is queued and the flags are simply reset
				// below.
				if (objFileBases != null && objFileBases.size() > 0) {
					GlobalConfig.getInstance().setPhotoBackupStatus(570425351);
					PhotoProgressManager.getInstance().setCount(objFileBases.size());

					mIsBackuping = true;
					for (FileBase objFileBase : objFileBases) {
						// The flag is checked before each file, so a stop takes effect between
						// files; files already processed are not queued because addTask is never
						// reached.
						if (mStopBackup) {
							LocalFileTable.cancelUnUploadFileOfManualBackup(mContext);
							synchronized (ImageBackupLogic.this) {
								mStopBackup = false;
								mIsBackuping = false;
							}
							return;
						}
						String path = objFileBase.getPath();

						// Files not read from the database get a record: one is inserted when none
						// exists for the path; otherwise the existing record's state is updated,
						// keeping its current file state.
						if (!isDataFromDB) {
							LocalFileInfo fileInfo = LocalFileTable.getLocalFile(mContext, path, 1);
							if (null == fileInfo) {
								LocalFileTable.insertLocalFile(mContext, CloudSdkPDSFileUtil.getRootPICCatalogId(), path, 0, objFileBase.getLastModifyTime(),
										1, 0, CloudSdkPDSFileUtil.isPDS() ? 1 : 0);
							} else {
								LocalFileTable.updateFileState(mContext, path, fileInfo.getFileState(), 0);
							}
						}

						objFileBase.setCreateTime(getModifiedCreateTime(path));
						// Any file type other than local_video is treated as an image.
						if ("local_video".equals(objFileBase.getFileType())) {
							videoLists.add(objFileBase);
						} else {
							imageLists.add(objFileBase);
						}
					}
					if (imageLists.size() > 0) {
						Collections.sort(imageLists, new FileModifyTimeComparator());
						sortedLists.addAll(imageLists);
					}
					if (videoLists.size() > 0) {
						Collections.sort(videoLists, new FileModifyTimeComparator());
						sortedLists.addAll(videoLists);
					}

					ITasksManagerLogic taskLogic = (ITasksManagerLogic) LogicBuilder.getInstance(mContext).getLogicByInterfaceClass(ITasksManagerLogic.class);
					// Images come first in the queued list, then videos; for example, two images
					// and one video are queued as image, image, video.
					taskLogic.addTask(new TaskItem(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP, sortedLists));
				}
				// Flags are reset here on the normal path; the stop path above resets them itself
				// before returning.
				synchronized (ImageBackupLogic.this) {
					mStopBackup = false;
					mIsBackuping = false;
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to the Handler's own handling.
		return false;
	}

	@Override
	public void stopTask() {
		synchronized (this) {
			// Copying mIsBackuping means a stop requested while idle leaves mStopBackup false, so
			// it cannot cancel the next run.
			mStopBackup = mIsBackuping;
		}
	}

	/**
	 * Returns a digits-only time string. It is the EXIF DateTime with colons and spaces removed,
	 * so "YYYY:MM:DD HH:MM:SS" becomes "YYYYMMDDHHMMSS", or the file's last-modified time from
	 * DateUtil when the tag is missing, empty or unreadable.
	 */
	private String getModifiedCreateTime(String filePath) {
		File file = new File(filePath);
		String modifiedCreateTime;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			String exifModifyTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			if (exifModifyTime == null || "".equals(exifModifyTime)) {
				modifiedCreateTime = DateUtil.getDateToS(file.lastModified());
			} else {
				modifiedCreateTime = exifModifyTime.replace(":", "").replace(" ", "");
				// Parsing as a long rejects a value that is not all digits; the
				// NumberFormatException is caught and the file time is used instead.
				Long.valueOf(modifiedCreateTime);
			}
		} catch (Exception e) {
			modifiedCreateTime = DateUtil.getDateToS(file.lastModified());
			Logger.e(TAG, e.getMessage());
		}
		// Stripping again gives the DateUtil result the same cleanup as the EXIF value.
		return modifiedCreateTime.replace(":", "").replace(" ", "");
	}

}
