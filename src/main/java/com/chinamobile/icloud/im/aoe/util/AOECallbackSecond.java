/*
 * Logs the registration token and forwards it to AOEServiceHelper, and logs each notified payload
 * before rebroadcasting it with the same action and extras that AOECallback uses, so one receiver
 * can handle both callbacks.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.cmcc.aoe.sdk.AoiSecondCallback;

public class AOECallbackSecond extends AoiSecondCallback {

    private Context mContext;

    @Override
    public void onInit(int res, String token) {
        //me 记录到本地
        ContactManager.init(mContext);
        ContactManager.getInstance().writeToLogJson("AOECallbackSecond有推推送注册成功,token："+token,0);
        // Uses the one-argument getInstance, so unlike AOECallback no callback object is handed to
        // the helper.
        AOEServiceHelper.getInstance(mContext).onRegister(res,token);
    }

    @Override
    public void onNotifyData(int res, byte[] data) {
        if (data != null){
            //me 记录到本地
            ContactManager.init(mContext);
            ContactManager.getInstance().writeToLogJson("AOECallbackSecond接收到推送信息"+new String(data),0);
        }
        Intent intent=new Intent("com.aoe.AOESERVICE.NotifyData");
        intent.putExtra("resultCode", res);
        intent.putExtra("resultMsg", data);
        if(mContext != null){
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }
}
