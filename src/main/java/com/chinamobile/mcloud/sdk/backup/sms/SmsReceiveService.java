/*
 * Saves incoming SMS to the message store on the `IntentService` worker thread. It takes the
 * `SMSModel` list that `SmsReceiver` puts under the "pdus" extra, turns each model into an inbox
 * SMS `MsgNode`, and passes them all to `DBHandler.saveSms2DB`. Errors are logged and not
 * rethrown.
 */
package com.chinamobile.mcloud.sdk.backup.sms;

import android.app.IntentService;
import android.content.Intent;

import com.chinamobile.mcloud.sdk.backup.comm.sms.SMSModel;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.node.MsgNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信接收Service, 保存短信到数据库
 */
public class SmsReceiveService extends IntentService {

    private static final String TAG = "SmsReceiveService";

    public SmsReceiveService() {
        super("SmsReceiveService");
    }

    /**
     * sms转换sdk数据模型
     */
    private List<MsgNode> changeToMsgNode(List<SMSModel> smsModels) {
        List<MsgNode> msgNodes = new ArrayList<MsgNode>();
        for (int i = 0; i < smsModels.size(); i++) {
            MsgNode node = new MsgNode();
            SMSModel se = smsModels.get(i);
            node.boxType = MsgNode.BoxType.inbox;
            node.content = se.getBody();
            // The pattern gives a 14-digit local-time string in the default time zone; a new
            // formatter is made for each message.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            long sevedate = se.getDate();// 短信时间
            node.time = format.format(sevedate);
            node.sender = se.getAddress();
            node.msgType = MsgNode.MsgType.sms;
            msgNodes.add(node);
            LogUtil.d(TAG, "receivce msg nodes " + node);
        }
        return msgNodes;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Despite the key, this extra holds models already parsed from the PDUs, not raw PDUs.
            // The cast is unchecked.
            List<SMSModel> list = (List<SMSModel>) intent.getSerializableExtra("pdus");
            if (list == null || list.size() == 0) {
                LogUtil.d(TAG, "pdu is null, return");
                return;
            }

            List<MsgNode> nodes = changeToMsgNode(list);
            // Nodes are saved in one call, in the order the receiver built them.
            DBHandler.getInstance().saveSms2DB(nodes);
        } catch (Exception e) {
            LogUtil.e(TAG, "save sms to db error" + e);
        }
    }
}
