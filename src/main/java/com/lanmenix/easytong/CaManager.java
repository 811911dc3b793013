/*
 * Manages the signing certificate held by SignetApi, with a password reset and a delete. A reset
 * first posts the login token to the signature-center user-info endpoint in refreshSession. On
 * success, loadSchedule calls applyCertificate, which reads auth_code from that response and asks
 * the SDK for a certificate. A delete goes through a confirmation dialog whose answer arrives in
 * onToggled, which clears the certificate of the first SDK user. msspId is shared by both paths
 * and holds the last known certificate user id.
 */
package com.lanmenix.easytong;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.unifysdk.bean.UserBean;
import cn.org.bjca.unifysdk.signet.SignetApi;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.callback.ReqCertCallBack;

import app.callback.ScheduleCallback;
import app.callback.ToggleListener;
import app.dialog.CommonAlertDialog;
import app.log.AppLog;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaManager extends BaseActivity implements ToggleListener, ScheduleCallback {
	private static final int CA_MANAGER_RESET_PWD = 2;
	
	private final static int TASK_CODE_DOWN_CERT = 5;//请求下载证书数据
	
	private LoginHelper requestHelper;
	private SignetApi signetApi;
	
	/**
	 * Records which action started the certificate download. It is set in onClick before the
	 * worker starts and read in the reqCert callback.
	 */
	private int pendingOperation;
	private String msspId;
	private String authCode;
	
	/**
	 * Takes the id of the first user in the SDK's list. With an empty list, msspId keeps its
	 * earlier value, or null if it was never set.
	 */
	private void loadMsspId(){
		List<UserBean> userList = signetApi.getUserList(this).getUserList();
		if (userList.size() > 0) {
			msspId = userList.get(0).getMsspID();
		}
	}
	
	//申请下载证书
	private void applyCertificate(){
		AppLog.logDebug("手写签章下载证书");
		
		// auth_code comes from the stored user-info response, so this only makes sense after the
		// refreshSession request for that endpoint succeeded.
		authCode = requestHelper.getDataField("/eusp-terminal-signature-center/signatureCenter/mySignatureUserInfo", "auth_code");
		JSONObject data = new JSONObject();
		// If any put throws, this stays empty and the empty string is what reqCert receives.
		String dataString = "";
		try {
			data.put("operType","ActiveUser");
			data.put("version","2.0");
			data.put("data", authCode);
			dataString = data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.logDebug("authCode: " + dataString);
		
		signetApi.reqCert(this, dataString, "", new ReqCertCallBack() {
			@Override
			public void onReqCert(ReqCertResult result) {
				AppLog.logDebug("手写签章证书申请：" + result.toString());
				
				// Only the exact error code string "0x00000000" counts as success. The returned
				// MsspID then replaces the stored one.
				if ("0x00000000".equals(result.getErrCode())) {
					msspId = result.getMsspID();
					ToastUtil2.showShortToast("证书密码重置成功！");
					
					switch(pendingOperation){
					case CA_MANAGER_RESET_PWD:
						// TODO: 调用重置密码函数
						break;
					}
				} else {
					ToastUtil2.showShortToast("证书密码修改失败：" + result.getErrMsg());
				}
			}
		});
	}
	
	@Override
	public void onToggled(boolean on) {//确认删除证书
		if(on){
			loadMsspId();
			// msspId is reloaded from the SDK's user list just before the clear call.
			SignetBaseResult signetBaseResult = signetApi.clearCert(this, msspId);
			AppLog.logInfo("删除证书：" + signetBaseResult.toString());
			
			if ("0x00000000".equals(signetBaseResult.getErrCode())) {
				ToastUtil2.showToast("证书删除成功！",Toast.LENGTH_LONG);
			} else {
				ToastUtil2.showToast("证书删除失败：" + signetBaseResult.getErrMsg(),Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public void loadSchedule(int taskCode) {
		switch(taskCode){
		case TASK_CODE_DOWN_CERT:
			applyCertificate();
			break;
		}
	}
	
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ca_manager_reset_pwd) {
			pendingOperation = CA_MANAGER_RESET_PWD;
			requestHelper.startWorker(this, TASK_CODE_DOWN_CERT);
		}else if(id == R.id.ca_manager_delete){
			// This activity is passed as the ToggleListener, so the user's choice comes back
			// through onToggled.
			new CommonAlertDialog(this, false, "删除签名证书", "确定要删除证书吗？",this,"取消", "确认");
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ca_manager);
		requestHelper = new LoginHelper(this);
		requestHelper.setTitle("签名证书管理");
		signetApi = SignetApi.getInstance(this);
	}

	@Override
	public void onFailed(int taskCode) {
		switch(taskCode){
		case TASK_CODE_DOWN_CERT:
			ToastUtil2.showToast("下证校验登录失败：" + requestHelper.getMessage("/eusp-terminal-signature-center/signatureCenter/mySignatureUserInfo"),Toast.LENGTH_LONG);
			break;
		}
	}


	@Override
	public boolean refreshSession(int taskCode) {
		boolean success = false;
		switch(taskCode){
		case TASK_CODE_DOWN_CERT:
			// login_token is read through the helper from the login endpoint's data and wrapped in
			// a JSON body.
			String loginToken = requestHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
			String paramsDownCert = RequestParams.loginTokenJsonParams(loginToken);//使用自定义jsonObject作为请求体
			String POST_URL_DOWN_CERT = "/eusp-terminal-signature-center/signatureCenter/mySignatureUserInfo";
			// This request goes through the encrypted post variant rather than postTask.
			success = requestHelper.postXmlEncrypted(Address.SERVER_GATEWAY, POST_URL_DOWN_CERT, paramsDownCert);
			break;
		}
		return success;
	}
}
