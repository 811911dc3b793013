/*
 * Writes messages into the system SMS provider through the app-wide context's ContentResolver,
 * with one insert per message. Only sms nodes are written; mms nodes are skipped, and each written
 * row gets its time converted to epoch milliseconds and is marked unread.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.Telephony;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 把短信写入系统短信库（作为默认短信应用时由本应用保存收到的短信）
 */
public class DBHandler {

    private static final DBHandler sInstance = new DBHandler();

    public static DBHandler getInstance() {
        return sInstance;
    }

    public void saveSms2DB(List<MsgNode> nodes) throws ParseException {
        ContentResolver resolver = CloudSdkApplication.getInstance().getGlobalContext().getContentResolver();
        // Parsed in the device's default time zone; a time that does not fit this pattern throws
        // ParseException, and messages earlier in the list stay inserted.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        for (MsgNode node : nodes) {
            if (node.msgType != MsgNode.MsgType.sms) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, node.sender);
            values.put(Telephony.Sms.BODY, node.content);
            values.put(Telephony.Sms.DATE, format.parse(node.time).getTime());
            values.put(Telephony.Sms.READ, 0);
            // Any box other than inbox, including null, is stored as a sent message.
            values.put(Telephony.Sms.TYPE, node.boxType == MsgNode.BoxType.inbox
                    ? Telephony.Sms.MESSAGE_TYPE_INBOX : Telephony.Sms.MESSAGE_TYPE_SENT);
            resolver.insert(Telephony.Sms.CONTENT_URI, values);
        }
    }
}
