/*
 * Produces and keeps a stable per-device id, and reads registration state. getAndSaveDevice_id
 * checks the AoiData preferences first, falls back to a backup file on external storage named from
 * the ANDROID_ID setting, and generates a random UUID when neither gives a usable value;
 * saveDevice_id then writes the result to the stores that lacked it. The other helpers wrap
 * AoiManager registration and read the token and status strings kept in the same preference file.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.icloud.im.monitor.utils.FileUtil;
import com.chinamobile.icloud.im.permission.PermissionManage;
import com.chinamobile.icloud.im.sync.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public class AOEHelperUtils {
    /**
     * Base directory of the device-id backup; getDevice_ID_SDFileObj appends a fixed folder and a
     * hashed file name.
     */
    public static final String UUID_BACKUP_PATH = FileUtil.basePath + "/data/" ;
    private static final String TAG = "Caiyun AOEHelperUtil";

    public static void doRegister(Context context,String appID,String sessionData,PermissionManage.ICheckPermission permission) {
        AoiManager.getInstance(context).doRegsister(appID,sessionData,permission);
    }

    /**
     * The listener is registered first, then registration is requested with the same arguments as
     * the overload above.
     */
    public static void doRegister(Context context,String appID,String sessionData, AoiManager.OnAoiListener listener,PermissionManage.ICheckPermission permission) {
        AoiManager.getInstance(context).registListener(listener);
        AoiManager.getInstance(context).doRegsister(appID, sessionData,permission);
    }

    /**
     * Returns length random decimal digits.
     */
    public static String generateString(int length) {
        // Each digit comes from nextInt(10), so leading zeros can occur, e.g. length 3 may give
        // "007"; a zero or negative length gives an empty string.
        StringBuffer buffer = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < length; i++) {
            buffer.append(r.nextInt(10));
        }
        return buffer.toString();
    }

    public static SharedPreferences getSharedPreferences(Context context, String fileName, int mode) {
        SharedPreferences sp;
        // Above API level 10 the multi-process mode is used, so values written by another process
        // are reloaded; otherwise the file is opened private.
        if (Build.VERSION.SDK_INT > 10){
            sp = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);

        }else {
            sp = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);

        }
        return sp;
    }

    public static String getUUID( Context mContext){
        return getAndSaveDevice_id(mContext);
    }

    // 获取sharedPreferences里面的device_id，没有的话生成一个保存起来之后再返回
    public static String getAndSaveDevice_id(Context mContext) {
        String device_id;
        boolean getfromSD = true;
        // save2Shared and save2SD tell saveDevice_id which stores to write; getfromSD set to false
        // forces a fresh UUID after the storage check.
        boolean save2Shared = false;
        boolean save2SD = false;
        // 获取SharedPreferences中的device_id
        SharedPreferences setInfo;
        setInfo = getSharedPreferences(mContext, AOEConfig.AOIDATA, Context.MODE_PRIVATE);
        device_id = setInfo.getString(AOEConfig.DEVICE_ID, "");
        File device_ID_SDFileObj = getDevice_ID_SDFileObj(mContext);
        if(AOEConfig.DEBUG) Log.i(TAG,"GET shared device_id:"+device_id);
        // An empty preference value starts the recovery path; save2Shared makes sure whatever id
        // is found or generated is then stored in preferences.
        if(device_id == null || device_id.equals("")){
            getfromSD = true;
            save2Shared = true;
        } else {
            // 已有device_id时仅同步到SD卡备份
            saveDevice_id(false, true, device_id, device_ID_SDFileObj, mContext);
            Log.i(TAG,"get device id "+(TextUtils.isEmpty(device_id)?"fail":"success"));
            return device_id;
        }
        // Below API 16, or without the read-storage permission, device_id stays empty and the
        // isEmpty check further down generates a UUID.
        if(Build.VERSION.SDK_INT >= 16 ){
            String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
            boolean has_permission = PermissionManage.hasPermission(mContext,permissionArray[0],0);
            if(has_permission){
                if(Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) { //判断有没有sdcard卡
                    try {
                        // No backup yet: the empty file is created now, and a new UUID is
                        // generated below and written into it.
                        if (!device_ID_SDFileObj.exists()) {
                            //如果文件不存在再生个UUID,否则从sdcard读取device_id
                            device_ID_SDFileObj.getParentFile().mkdirs();
                            device_ID_SDFileObj.createNewFile();
                            getfromSD = false;
                            save2SD = true;
                        } else {
                            device_id = getDevice_idFromSD(mContext);
                            if(AOEConfig.DEBUG) Log.i(TAG,"getDevice_idFromSD(), device_id="+device_id);
                            if(AOEConfig.DEBUG) Log.i(TAG,"getDevice_idFromSD() length="+device_id.length());
                            // A backup that reads back empty (getDevice_idFromSD returns "" on any
                            // read error) or longer than UUID_MAX_LENGTH is replaced; a valid one,
                            // e.g. a 36-character UUID, is kept and only copied into preferences,
                            // since save2SD stays false.
                            if(device_id.equals("") || device_id.length() > AOEConfig.UUID_MAX_LENGTH){
                                getfromSD = false;
                                save2SD = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // getfromSD stays true on this path, so this UUID is not replaced again
                        // below; save2SD gets it written to the backup.
                        device_id = UUID.randomUUID().toString();
                        save2SD = true;
                    }
                    if (getfromSD == false) {
                        //如果从sdcard读取失败，则重新生成
                        device_id = UUID.randomUUID().toString();
                        if(AOEConfig.DEBUG) Log.i(TAG,"getAoiJsonObj(), UUID="+device_id);
                    }
                }else {
                    // Storage not mounted: this UUID goes to preferences only, because save2SD
                    // stays false.
                    device_id = UUID.randomUUID().toString();
                    if(AOEConfig.DEBUG) Log.i(TAG,"not mount and no share getAoiJsonObj(), UUID="+device_id);
                }
            }
        }
        // Last fallback for the paths that assigned no id, so the returned value is never empty.
        if(TextUtils.isEmpty(device_id)){
            device_id = UUID.randomUUID().toString();
        }
        saveDevice_id(save2Shared, save2SD, device_id, device_ID_SDFileObj, mContext);
        return device_id;
    }
    public static File getDevice_ID_SDFileObj(Context mContext) {
        // The file name is HttpUtils.MD5 of the ANDROID_ID value, so the backup path follows that
        // setting.
        return new File(UUID_BACKUP_PATH
                    + "com.chinamobile.contacts.im" + "/"
                    + HttpUtils.MD5(getIMEI(mContext)));
    }

    private static void saveDevice_id(boolean save2shared, final boolean save2SD,
                                      String device_id, final File file, final Context context) {
        String tempstr;
        tempstr = String.valueOf(device_id);
        // 把device_id放到sharedPreferences中
        if(AOEConfig.DEBUG) Log.i(TAG, "saveDevice_id = save2shared" + save2shared);
        if (save2shared) {
            SharedPreferences setInfo = AOEHelperUtils.getSharedPreferences(context,AOEConfig.AOIDATA,Context.MODE_PRIVATE);
            if(AOEConfig.DEBUG) Log.i(TAG, "saveDevice_id = device_id" + tempstr);
            // apply writes asynchronously, so the method can return before the preference reaches
            // disk.
            setInfo.edit().putString(AOEConfig.DEVICE_ID, tempstr).apply();
        }

        if (save2SD) {
            //保存在SD卡上，读写权限之后才会去保存
            if(Build.VERSION.SDK_INT >= 16 ){
                String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                boolean has_permission = PermissionManage.hasPermission(context,permissionArray[0],0);
                // The backup is written only when the read-storage permission check passes;
                // otherwise it is skipped without notice.
                if(has_permission){
                    // File work runs on a new thread so the caller is not blocked; the id may not
                    // be on storage yet when the method returns, and failures are only printed.
                    new Thread() {
                        @Override
                        public void run() {
                            FileOutputStream fos = null;
                            try {
                                if (!file.exists()) {
                                    file.getParentFile().mkdirs();
                                    file.createNewFile();
                                }
                                // Opening without append truncates the file, so the backup holds
                                // exactly one id.
                                fos = new FileOutputStream(file);
                                fos.write(tempstr.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                }
            }
        }

    }

    public static String getDevice_idFromSD(Context mContext){
        FileInputStream fis = null;
        StringBuilder sb = new StringBuilder();
        try {
            File file = getDevice_ID_SDFileObj(mContext);
            fis = new FileInputStream(file);
            byte[] buf = new byte[128];
            int len = 0;
            // Reads in 128-byte chunks and decodes each with the platform default charset; a
            // missing file or a read error makes the method return an empty string instead.
            while ((len = fis.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    public static String getDeviceId( Context context) {

        String device_id;
        device_id = getAndSaveDevice_id(context);

        return device_id;
    }

    public static String getIMEI(Context context) {
        String IMEI = "";
        if(Build.VERSION.SDK_INT < 28){
            // Reads the ANDROID_ID setting; the same value names the backup file in
            // getDevice_ID_SDFileObj.
            IMEI = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }else {
            IMEI = Settings.System.getString(context.getContentResolver(),Settings.System.ANDROID_ID);
        }
        return IMEI;
    }

    public static boolean is_reg_success(Context context){
        SharedPreferences setInfo;
        setInfo = getSharedPreferences(context, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS);
        String tempstr = setInfo.getString(AOEConfig.QUERY_REG_STATUS, "");
        // Registration counts as successful only when the stored status equals STATUS_SUS; a
        // missing key gives "" and so false.
        return tempstr != null && tempstr.equals(AOEConfig.STATUS_SUS);
    }

    public static boolean is_bind_success(Context context){
        SharedPreferences setInfo;
        setInfo = getSharedPreferences(context, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS);
        String tempstr = setInfo.getString(AOEConfig.QUERY_BIND_STATUS, "");
        return tempstr != null && tempstr.equals(AOEConfig.STATUS_SUS);
    }

    public static String getAoiToken(Context context){
        SharedPreferences setInfo;
        setInfo = getSharedPreferences(context, AOEConfig.AOIDATA, Context.MODE_MULTI_PROCESS);
        // Returns an empty string, not null, when no token has been stored.
        return setInfo.getString(AOEConfig.AOI_TOKEN, "");
    }
}
