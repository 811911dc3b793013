/*
 * Catches incoming-SMS broadcasts and, only on API 19 or later and only when
 * `ActivityUtil.isReception` returns true, parses the raw PDUs into `SMSModel` objects. It then
 * starts `SmsReceiveService` with that list under the "pdus" extra, so the database write happens
 * off the broadcast thread. Any exception is logged.
 */
package com.chinamobile.mcloud.sdk.backup.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.chinamobile.mcloud.sdk.backup.comm.sms.SMSModel;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsReceiver";

    /**
     * API level compared against `Build.VERSION.SDK_INT`; older platforms are ignored.
     */
    private static final int KITKAT_VERSION = 19;

    public SmsReceiver() {
        super();
    }

    /**
     * Groups runs of PDUs from the same sender into one model, dated with the first part's
     * timestamp. For example, parts from A, A, B give two models, the first holding both of A's
     * bodies; parts from A, B, A give three, because only the previous address is compared.
     */
    private List<SMSModel> changeToMsgNode(Object[] pdus) {
        List<SMSModel> smsModelList = new ArrayList<SMSModel>();
        SMSModel smsModel = null;
        StringBuilder body = null;
        String address = null;
        for (int i = 0; i < pdus.length; i++) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
            // `Objects.equals` lets a null originating address match another null instead of
            // throwing.
            if (smsModel == null || !Objects.equals(address, message.getOriginatingAddress())) {
                smsModel = new SMSModel();
                body = new StringBuilder();
                address = message.getOriginatingAddress();
                smsModel.setDate(message.getTimestampMillis());
                smsModel.setAddress(address);
                smsModelList.add(smsModel);
            }
            String part = message.getMessageBody();
            if (part != null) {
                body.append(part);
            }
            // The body is set again after each part, so the model always holds all the text joined
            // so far; null parts add nothing.
            smsModel.setBody(body.toString());
            LogUtil.d(TAG, "receivce msg nodes " + smsModel);
        }
        return smsModelList;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < KITKAT_VERSION) {
            return;
        }

        // Returns without doing anything whenever `ActivityUtil.isReception` returns false.
        if (!ActivityUtil.isReception(context)) {
            return;
        }
        try {
            // ---get the sms. received with the extras method---
            Bundle bundle = intent.getExtras();
            // Each PDU is one raw message part; the parts of a long message are joined into one
            // model.
            Object[] pdus = (Object[])bundle.get("pdus");
            if(pdus == null || pdus.length == 0) {
                LogUtil.d(TAG, "pdu is null, return");
                return;
            }
            List<SMSModel> smsModelList = changeToMsgNode(pdus);
            // 短信实时存储由intentService提供
            Intent serviceIntent = new Intent(context, SmsReceiveService.class);
            // The cast works because `ArrayList` is `Serializable`; `SmsReceiveService` reads the
            // list back under the same "pdus" key.
            serviceIntent.putExtra("pdus", (Serializable)smsModelList);
            context.startService(serviceIntent);

        } catch (Exception e) {
            LogUtil.e(TAG, "error occurred " + e);
        }
    }

}
