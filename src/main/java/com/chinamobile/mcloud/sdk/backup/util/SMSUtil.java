/*
 * Helpers for SMS backup. It checks whether this app is the default SMS app and opens the system
 * dialog to change that, counts and reads rows from the Telephony SMS provider, and builds a
 * number-to-name contact map. Results land in static fields (allContacts, smsCount, mmsCount) that
 * every caller shares, and release resets only the two counts. The toSelf=true jump saves the
 * previous default app in shared preferences and the toSelf=false jump reads it back, so the two
 * calls must happen in that order.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.chinamobile.mcloud.sdk.backup.comm.sms.SMSModel;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信备份相关的机型判断、系统短信库的读取和默认短信应用的切换
 */
public class SMSUtil {

    /** 联系人号码 -> 姓名，用于显示会话名称 */
    public static Map<String, String> allContacts;

    /** 本地短信、彩信数量 */
    public static int smsCount;
    public static int mmsCount;

    /** 红米Note 4X：通讯录写权限需另行检查 */
    public static boolean isRedmiNote4X() {
        return "Redmi Note 4X".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isDefaultSmsPackage() {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        // getDefaultSmsPackage can return null when no default app is set. Calling equals on our
        // own package name keeps that case false instead of throwing.
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public static boolean isNotDefaultSmsPackage() {
        return !isDefaultSmsPackage();
    }

    /**
     * 打开系统选择默认短信应用：toSelf为true时记下原默认应用并设为本应用，否则还给原默认应用
     */
    public static void jumpSelectDefaultSmsPackage(Activity activity, int requestCode, boolean toSelf) {
        String packageName;
        if (toSelf) {
            // The previous default app is saved under default_sms_app before the switch, so the
            // later toSelf=false call knows which package to hand the role back to.
            SharePreferencesUtil.putString("default_sms_app", Telephony.Sms.getDefaultSmsPackage(activity));
            packageName = activity.getPackageName();
        } else {
            packageName = SharePreferencesUtil.getString("default_sms_app", "");
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
        // The user's choice comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 本地短信数，type为0时统计全部，否则只统计该类型（收件箱1、已发送2）
     */
    public static int getTotalCount(Context context, int type) {
        // Only the address column is fetched, because just the row count is used. A type of 0
        // drops the selection entirely, and any other value becomes a type=? filter; for example,
        // type 2 counts only sent messages.
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.ADDRESS},
                type == 0 ? null : Telephony.Sms.TYPE + "=?", type == 0 ? null : new String[]{String.valueOf(type)}, null);
        // A null cursor is reported as zero messages.
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 读本地短信、彩信数量
     */
    public static void packageSMSAndMMS(Context context) {
        smsCount = getTotalCount(context, 0);
        // MMS rows are counted the same way, and a null cursor gives zero.
        Cursor cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, null, null, null, null);
        mmsCount = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 读手机联系人（号码 -> 姓名）；没有通讯录权限时为空
     */
    public static void getContactAllForCloud(Context context) {
        Map<String, String> contacts = new HashMap<String, String>();
        // A SecurityException, such as when contacts permission is missing, is only logged.
        // allContacts is still replaced with the empty map, so a denied read also clears any names
        // loaded earlier.
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // When a number appears in several rows, the name read last wins.
                    contacts.put(cursor.getString(0), cursor.getString(1));
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            LogUtil.e("SMSUtil", "read contacts " + e);
        }
        allContacts = contacts;
    }

    /**
     * 按号码分组的本地会话：号码 -> 短信数，最新的在前
     */
    public static Map<String, Integer> getLocalThreads(Context context) {
        // Rows arrive newest first and LinkedHashMap keeps first-insertion order, so each address
        // sits at the position of its newest message. For example, rows A, B, A give {A=2, B=1}.
        Map<String, Integer> threads = new LinkedHashMap<String, Integer>();
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.ADDRESS},
                null, null, Telephony.Sms.DATE + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String address = cursor.getString(0);
                Integer count = threads.get(address);
                threads.put(address, count == null ? 1 : count + 1);
            }
            cursor.close();
        }
        return threads;
    }

    /**
     * 读本地短信：addresses为null时读全部，只取晚于since（毫秒）的短信；SMSModel的type为收件箱1、已发送2
     */
    public static List<SMSModel> readSms(Context context, List<String> addresses, long since) {
        // The since bound is exclusive. With addresses [a, b] the selection becomes date>? AND
        // address IN (?,?) and the arguments become [since, a, b].
        StringBuilder where = new StringBuilder(Telephony.Sms.DATE + ">?");
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(since));
        if (addresses != null) {
            where.append(" AND ").append(Telephony.Sms.ADDRESS).append(" IN (");
            for (int i = 0; i < addresses.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(addresses.get(i));
            }
            where.append(")");
        }
        List<SMSModel> list = new ArrayList<SMSModel>();
        // This query is sorted by date ascending, so the list comes back oldest first, unlike
        // getLocalThreads.
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE},
                where.toString(), args.toArray(new String[0]), Telephony.Sms.DATE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SMSModel sms = new SMSModel();
                sms.setAddress(cursor.getString(0));
                sms.setBody(cursor.getString(1));
                sms.setDate(cursor.getLong(2));
                sms.setType(cursor.getInt(3));
                list.add(sms);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Only the counts are cleared; allContacts keeps its last map.
     */
    public static void release() {
        smsCount = 0;
        mmsCount = 0;
    }
}
