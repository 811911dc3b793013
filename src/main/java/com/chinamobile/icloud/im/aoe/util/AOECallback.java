/*
 * Relays events from the callback base class: onInit creates the AOEServiceHelper singleton and
 * passes it the registration result, and posted and notified data are then forwarded to that
 * helper. Each notified payload is also logged through ContactManager and rebroadcast inside the
 * app. setContext must run before onInit, because onInit hands mContext to the helper.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.cmcc.aoe.sdk.AoiCallback;

public class AOECallback extends AoiCallback{

    private Context mContext;
    private AOEServiceHelper aoeServiceHelper;

    @Override
    public void onInit(int res, String token) {
        // Creating the helper here enables the forwarding in the other methods; until onInit runs,
        // aoeServiceHelper is null and incoming data is dropped.
        aoeServiceHelper = AOEServiceHelper.getInstance(mContext, AOECallback.this);
        aoeServiceHelper.onRegister(res,token);
    }

    @Override
    public void onPostData(int res, byte[] data) {
        if(aoeServiceHelper != null){
            aoeServiceHelper.onPostData(res,data);
        }
    }

    @Override
    public void onNotifyData(int res, byte[] data) {
        if(aoeServiceHelper == null){
            return;
        }
        aoeServiceHelper.onNotifyData(res, data);
        if(data != null){
            //me 记录到本地
            ContactManager.init(mContext);
            ContactManager.getInstance().writeToLogJson("AOECallback接收到推送信息"+new String(data),0);
        }
        // Sent even when data is null; setPackage limits delivery to this app's own receivers, and
        // with no context nothing is sent.
        Intent intent=new Intent("com.aoe.AOESERVICE.NotifyData");
        intent.putExtra("resultCode", res);
        intent.putExtra("resultMsg", data);
        if(mContext != null){
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onState(int state) {
        //me 记录到本地
        ContactManager.init(mContext);
        ContactManager.getInstance().writeToLogJson("当前的推送服务运行状态"+state,0);
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFindToken(int resultCode, String token) {
    }

    @Override
    public void onUnregister(int resultCode) {
    }

}
