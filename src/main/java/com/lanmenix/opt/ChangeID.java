/*
 * Lets an operator choose between staying as operator and switching to the bound campus card
 * account. onCreate shows both identities from cached GetBindedAccInfo and OperatorLogin values.
 * Tapping the operator row only closes the screen. Tapping the account row runs a chain of
 * requests in the order 2, 5, 4, 3, each started from the previous one's success or failure
 * callback. A failure of request 2 stops the chain with an error, but later failures still move
 * on, and request 3 ends by opening AccountMain and finishing on both success and failure.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.account.AccountMain;
import com.lanmenix.data.LoginInfo;
import com.lanmenix.storage.PrefStore;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

public class ChangeID extends Activity implements View.OnClickListener,
		TaskCallback {

	private ActivityHelper requestHelper;

	@Override
	public boolean runTask(int requestCode) {
		boolean flag = false;

		// Unknown codes send nothing and return false.
		switch (requestCode) {
		case 2:
			String operatorLogin = RequestBuilder.buildGetBindedAccInfo(requestHelper.getLoginId(), "2");
			flag = requestHelper.sendRequest("GetBindedAccInfo", operatorLogin);
			break;
		case 3:
			String getWalletMoney = RequestBuilder.buildGetWalletMoney(requestHelper.getAccNum());
			flag = requestHelper.sendRequest("GetWalletMoney", getWalletMoney);
			break;
		case 4:
			String getAccPhoto = RequestBuilder.buildGetAccPhoto(requestHelper.getAccNum());
			flag = requestHelper.sendRequest("GetAccPhoto", getAccPhoto);
			break;
		case 5:
			String getAccInfo = RequestBuilder.buildGetAccInfo(requestHelper.getAccNum());
			flag = requestHelper.sendRequest("GetAccInfo", getAccInfo);
			break;
		}

		return flag;
	}

	@Override
	public void onTaskSuccess(int requestCode) {
		switch (requestCode) {

		case 2:
			LoginInfo loginInfo = LoginInfo.getInstance(this);
			PrefStore accountLoginPref = new PrefStore(this, "AccountLogin");
			// Copies the bound account info into the "AccountLogin" preferences before request 5
			// starts; requests 5, 4 and 3 all build their payloads from requestHelper.getAccNum().
			accountLoginPref.putAll(loginInfo.get("GetBindedAccInfo"));
			requestHelper.startTask(this, 5);
			break;
		// 校园卡账户/校园卡信息加载成功
		case 3:
			startActivity(new Intent(this, AccountMain.class));
			finish();
			break;
		case 4:
			// The photo step is done, so the wallet balance is fetched last.
			requestHelper.startTask(this, 3);
			break;

		case 5:
			// The account info step is done, so the photo comes next.
			requestHelper.startTask(this, 4);
			break;
		}
	}

	@Override
	public void onTaskFailure(int requestCode) {
		switch (requestCode) {
		case 2:
			requestHelper.showError();
			break;
		// 校园卡账户/校园卡信息加载失败
		case 3:
			startActivity(new Intent(this, AccountMain.class));
			finish();
			break;
		// A missing photo or missing info does not block the switch; the chain continues with the
		// next request.
		case 4:
			requestHelper.startTask(this, 3);
			break;
		case 5:
			requestHelper.startTask(this, 4);
			break;

		// Reached only by codes outside 2 to 5.
		default:
			requestHelper.showError();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the operator row is checked by id; any other clicked view, here the account row,
		// starts the switch.
		if (view.getId() == R.id.opt_changed_id_opt)
			finish();
		else
			requestHelper.startTask(this, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opt_change_id);

		requestHelper = new ActivityHelper(this);
		requestHelper.setHeaderTitle("身份切换");

		TextView accNameView = (TextView) findViewById(R.id.opt_changed_id_acc_name);
		TextView accNumView = (TextView) findViewById(R.id.opt_changed_id_acc_num);
		TextView optNameView = (TextView) findViewById(R.id.opt_changed_id_opt_name);
		TextView optNumView = (TextView) findViewById(R.id.opt_changed_id_opt_num);

		LinearLayout accLayout = (LinearLayout) findViewById(R.id.opt_changed_id_acc);
		LinearLayout optLayout = (LinearLayout) findViewById(R.id.opt_changed_id_opt);

		accNameView.setText(requestHelper.getValue("GetBindedAccInfo", "AccName"));
		accNumView.setText(requestHelper.getValue("GetBindedAccInfo", "PersonID"));
		optNameView.setText(requestHelper.getValue("OperatorLogin", "OptName"));
		optNumView.setText(requestHelper.getValue("OperatorLogin", "OptNum"));

		accLayout.setOnClickListener(this);
		optLayout.setOnClickListener(this);
	}

}
