/*
 * Keeps an in-memory list of sync directories, each a local folder paired with a cloud catalog ID,
 * and answers lookups against that list. loadSetting fills the list from SyncDirTable only if it
 * has not been loaded yet, and reloadSetting always replaces it. Callers look up entries by
 * catalog ID or by the path of a local file, and the enabled checks build on those lookups. Until
 * one of the load methods runs, every lookup finds nothing.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.dbbackup.SyncDirTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.SyncDirInfo;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.LocalConfigUtil;
import com.chinamobile.mcloud.sdk.backup.imagebackup.util.BackupFileUtil;
import com.chinamobile.mcloud.sdk.backup.util.CloudSdkPDSFileUtil;
import com.chinamobile.mcloud.sdk.base.util.SDCardUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoSyncSetting {
	
	private List<SyncDirInfo> mSyncDirList = null;
	
	/**
	 * Eagerly created singleton, so every caller shares one mSyncDirList.
	 */
	private static AutoSyncSetting instance = new AutoSyncSetting ();
	public static AutoSyncSetting getInstance () {
		return instance;
	}

	/**
	 * Collects the local path of every entry whose catalog ID equals rootID, keeping duplicates.
	 * Null entries and entries with an empty catalog ID are skipped, and the result is an empty
	 * list when nothing matches or nothing is loaded.
	 */
	public List<String> getPICLocalPathList (String rootID) {
		String path = "";
		List<String> rootPICLoaclPathList = new CopyOnWriteArrayList<String>();
		
		if (null != mSyncDirList && mSyncDirList.size() > 0) {
			for (int i = 0; i < mSyncDirList.size(); i++) {
				SyncDirInfo dir = mSyncDirList.get(i);
				
				if (null == dir || TextUtils.isEmpty(dir.getCatalogID())) {
					continue;
				}
				
				if (dir.getCatalogID().equals(rootID)) {
					path = dir.getLocalPath();
					
					rootPICLoaclPathList.add(path);
				}
				
			}
		}
		
		return rootPICLoaclPathList;
	}
	
	/**
	 * Returns the first entry whose catalog ID equals catalogId. It never returns null: a miss, or
	 * an unloaded list, yields a fresh SyncDirInfo.
	 */
	public SyncDirInfo getSyncDirInfo(String catalogId){
		if(mSyncDirList!=null){
			for(SyncDirInfo info:mSyncDirList){
				if(info!=null&&info.getCatalogID()!=null&&info.getCatalogID().equals(catalogId)){
					return info;
				}
			}
		}
		return new SyncDirInfo();
	
	}
	
	public SyncDirInfo getSyncDirInfoByPath(String path){
		if(mSyncDirList!=null){
			for(SyncDirInfo info:mSyncDirList){
				String localPath = info.getLocalPath();
				// Because && binds tighter than ||, the test is (picture root and image file) or
				// (video root and video file). For example, with localPath "/sdcard/DCIM", the
				// path "/sdcard/DCIM/Camera/a.jpg" matches a picture-root entry, while
				// "/sdcard/DCIMX/a.jpg" fails the prefix test because the separator is required.
				if((path.equals(localPath)||path.startsWith(localPath+"/") )&&(info.getCatalogID().equals(CloudSdkPDSFileUtil.getRootPICCatalogId())&&BackupFileUtil.isImageType(path)||info.getCatalogID().equals(CloudSdkPDSFileUtil.getRootVIDCatalogId())&&BackupFileUtil.isVideoType(path))){
					return info;
				}else{
					// On a miss, the same test is retried against the DCIM folder of the storage
					// SD card, and that path is stored on the entry as its second path.
					String localSecondPath = SDCardUtils.getSdcardforStore();
					if(localSecondPath!=null)
					{
						localSecondPath=localSecondPath + File.separator + "DCIM";
						info.setlocalSecondPath(localSecondPath);
						String secondPath = info.getlocalSecondPath();
						if((path.equals(secondPath)||path.startsWith(secondPath+"/") )&&(info.getCatalogID().equals(CloudSdkPDSFileUtil.getRootPICCatalogId())&&BackupFileUtil.isImageType(path)||info.getCatalogID().equals(CloudSdkPDSFileUtil.getRootVIDCatalogId())&&BackupFileUtil.isVideoType(path))){
							return info;
						}
						
					}
				}
			}
		}
		return new SyncDirInfo();
	
	}
	
	public boolean isSyncEnabledByID(String catalogId){
		SyncDirInfo info = getSyncDirInfo(catalogId);
		return info!=null&&info.isEnabled();
	}
	
	public boolean isSyncEnabledByPath(String path){
		SyncDirInfo info = getSyncDirInfoByPath(path);
		return info!=null&&info.isEnabled();
	}
	
	public void loadSetting (Context context) {
		// Loads only once; later calls keep the cached list even if the table has changed.
		if (null == mSyncDirList) {
			LocalConfigUtil.getString(context,"user_nd_id", "");
			mSyncDirList = SyncDirTable.getSyncDirList(context);
		}
	}
	
	public void reloadSetting(Context context){
		mSyncDirList = SyncDirTable.getSyncDirList(context);
	}

}
