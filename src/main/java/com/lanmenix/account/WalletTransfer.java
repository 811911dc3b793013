/*
 * Moves money from one of the user's wallets to another. The starting outgoing wallet comes from
 * the launching intent. Both candidate lists are filled through the helper's getResultList, and
 * the outgoing wallet is removed from the incoming list. Picking a wallet opens a chooser whose
 * index comes back in onActivityResult; changing the outgoing wallet fetches the incoming list
 * again as task 2. Confirming chains tasks through the TaskCallback methods: the password input
 * starts task 3 for a random number, and its success starts task 4, which submits the transfer
 * using the fields cached by refreshViews.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.MoneyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 钱包互转
 * @param outWallet 转出钱包
 * @param inWallet 转入钱包
 */
public class WalletTransfer extends Activity implements
		View.OnClickListener,
		TaskCallback,
		PasswordCallback { 
	/**
	 * Created in onCreate before initData, which already needs it for the result lists.
	 */
	private ActivityHelper requestHelper;
	
	private MoneyEditText transferAmount;// 转账金额
	private TextView outWalletName;
	private TextView outWalletMoney;
	private TextView inWalletName;
	private TextView inWalletMoney;
	private ArrayList<HashMap<String,String>> outWallets;
	private ArrayList<HashMap<String,String>> inWallets;
	private HashMap<String,String> outWallet;
	private HashMap<String,String> inWallet;
	
	/**
	 * These four identifiers are copied from the two wallet maps by refreshViews and read by
	 * runTask for tasks 2 and 4. A null inWalletNum makes onClick refuse to confirm.
	 */
	private String inCardAccNum;
	private String outCardAccNum;
	private String inWalletNum;
	private String outWalletNum;
	/**
	 * Taken unchanged from the amount field when the user confirms, and passed to task 4.
	 */
	private String amount;
	/**
	 * Set by onPasswordInput before task 3 starts, so it is in place when task 4 builds its
	 * request.
	 */
	private String password;
	private String randomNumber;// 随机数，由 GetRandomNumber 请求获得
	
	// 初始化数据
	private void initData(){
		// The outgoing wallet bundle is required: without it the activity finishes and the return
		// skips all setup. The incoming bundle is optional. If it is missing, inWallet stays an
		// empty map, inWalletNum ends up null, and confirming is refused until a wallet is chosen.
		Intent data = getIntent();
		Bundle outWalletE = data.getBundleExtra("outWallet");
		Bundle inWalletE = data.getBundleExtra("inWallet");
		if(outWalletE == null){
			finish();
			return;
		}
		inWallet = new HashMap<String,String>();
		outWallet = new HashMap<String,String>();
		if(inWalletE != null){
			for(String key:inWalletE.keySet()){
				// Bundle.getString returns null for values that are not strings, so only string
				// extras carry over.
				inWallet.put(key, inWalletE.getString(key));
			}
		}
		for(String key:outWalletE.keySet()){
			outWallet.put(key, outWalletE.getString(key));
		}
		
		outWallets = new ArrayList<HashMap<String,String>>();
		inWallets = new ArrayList<HashMap<String,String>>();
		requestHelper.getResultList("GetInWalletNew", inWallets);
		requestHelper.getResultList("GetTransferOutWallet", outWallets);
		// Icons are set before removal so that every remaining entry already has one.
		setWalletIcons(inWallets);
		setWalletIcons(outWallets);
		// This runs before refreshViews so that the incoming list can never offer the wallet that
		// the money leaves from.
		removeOutWalletFromIn();
		refreshViews();
	}
	
	// 为钱包列表设置图标
	private void setWalletIcons(ArrayList<HashMap<String,String>> wallets){
		// Each wallet must carry a CardAccNum value, because equals is called on it directly.
		// Wallets whose value is "0" get one icon and all others get the second.
		for(HashMap<String,String> wallet : wallets){
			if(wallet.get("CardAccNum").equals("0")){
				wallet.put("Icon", "2130837807");
			}else{
				wallet.put("Icon", "2130837809");
			}
		}
	}
	
	// 刷新页面上和钱包信息相关的视图
	private void refreshViews(){
		// Besides updating the labels, this caches the IDs that runTask sends, so it must run
		// after every change to inWallet or outWallet.
		inWalletName.setText(inWallet.get("WalletName"));
		outWalletName.setText(outWallet.get("WalletName"));
		inWalletMoney.setText(inWallet.get("WalletMoney"));
		outWalletMoney.setText(outWallet.get("WalletMoney"));
		inCardAccNum = inWallet.get("CardAccNum");
		inWalletNum = inWallet.get("WalletNum");
		outCardAccNum = outWallet.get("CardAccNum");
		outWalletNum = outWallet.get("WalletNum");
	}
	
	// 从转入钱包列表中移除转出钱包
	private void removeOutWalletFromIn(){
		// These locals hide the fields of the same names, so the cached IDs are not touched here.
		String outCardAccNum = outWallet.get("CardAccNum");
		String outWalletNum = outWallet.get("WalletNum");
		HashMap<String,String> tmp = null;
		// A wallet matches only when both CardAccNum and WalletNum are equal. The match is removed
		// after the loop rather than inside it, which avoids a ConcurrentModificationException,
		// and only the first match is removed.
		for(HashMap<String,String> wallet:inWallets){
			if(outCardAccNum.equals(wallet.get("CardAccNum"))
					&& outWalletNum.equals(wallet.get("WalletNum"))){
				tmp = wallet;
				break;
			}
		}
		if(tmp != null){
			inWallets.remove(tmp);
		}
	}
	
	// 隐藏等待动画
	private void hideProgress(){
		requestHelper.dismissProgress();
	}
	
	/**
	 * 保存输入的密码并获取随机数
	 */
	@Override
	public void onPasswordInput(String psw) {
		password = psw;
		requestHelper.executeTask(this, 3);
	}
	
	/**
	 * 运行请求任务 
	 */
	@Override
	public boolean runTask(int num) {
		// Dispatches on the task number; any other number returns false.
		String xml = null;
		boolean result = false;
		switch(num){
		case 3:// 获取随机数
			xml = RequestBuilder.buildGetRandomNumber();
			result = requestHelper.sendRequest("GetRandomNumber", xml);
			break;
		case 4:// 提交转账
			// The same account number is passed as owner of both wallets.
			xml = RequestBuilder.buildCardTransfer(requestHelper.getAccNum(),
					outCardAccNum, 
					outWalletNum, 
					requestHelper.getAccNum(), 
					inCardAccNum, 
					inWalletNum, 
					amount, 
					password, 
					"imei", 
					"code",
					randomNumber);
			result = requestHelper.sendRequest("CardTransfer", xml);
			break;
		case 2:// 获取可转入钱包
			xml = RequestBuilder.buildGetInWallet(requestHelper.getAccNum(),
					outCardAccNum, 
					outWalletNum);
			result = requestHelper.sendRequest("GetInWalletNew", xml);
			break;
		case 5:// 验证密码
			result = requestHelper.verifyPassword(password);
			break;
		}
		return result;
	}
	
	/**
	 * 请求任务成功后的回调操作
	 */
	@Override
	public void onTaskSuccess(int num) {
		switch(num){
		// The random number must be stored before task 4 starts, because runTask reads this field.
		case 3:
			randomNumber = requestHelper.getRandomNumber();
			requestHelper.executeTask(this, 4);
			break;
		case 4:
			hideProgress();
			requestHelper.showMessageDialog("转账结果", "转账成功");
			finish();
			break;
		// This rebuilds the incoming list the same way initData does. The first remaining wallet
		// becomes the selection; if the list is empty, inWalletNum is cleared so the transfer
		// cannot be confirmed.
		case 2:
			inWallets.clear();
			requestHelper.getResultList("GetInWalletNew", inWallets);
			setWalletIcons(inWallets);
			removeOutWalletFromIn();
			if(inWallets.size() == 0){
				requestHelper.showToast("该账户不允许转入其他账户");
				inWalletNum = null;
			}else{
				inWallet = inWallets.get(0);
				refreshViews();
			}
			break;
		case 5:
			requestHelper.executeTask(this, 3);
			break;
		}
	}
	
	/**
	 * 任务失败后的回调操作
	 */
	@Override
	public void onTaskFailure(int num) {
		// A failed task 2 leaves no usable incoming wallet: the list and inWalletNum are cleared
		// and the labels are blanked. Any other failure ends the progress display and shows the
		// error.
		if(num == 2){
			requestHelper.showToast("该账户不允许转入其他账户");
			inWallets.clear();
			inWalletNum = null;
			inWalletName.setText("");
			inWalletMoney.setText("");
		}else{
			hideProgress();
			requestHelper.showErrorMessage();
		}
	}
	
	/**
	 * 接收返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The result code carries the chosen list index, with 0 meaning the first row. A negative
		// code means nothing was picked, and the selection stays as it was.
		if(resultCode >= 0){
			if(requestCode == 1){// 转出钱包更改
				// The old incoming wallet stays shown until task 2 returns and replaces it with
				// the first valid wallet.
				outWallet = outWallets.get(resultCode);
				refreshViews();
				requestHelper.executeTask(this, 2);
			}else if(requestCode == 2){// 转入钱包更改
				inWallet = inWallets.get(resultCode);
				refreshViews();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wallet_transfer_out:// 选择转出钱包
			requestHelper.showChooseList("选择转出账户", outWallets, "WalletName",1);
			break;
		case R.id.wallet_transfer_in:// 选择转入钱包
			if(inWallets.size() == 0){
				requestHelper.showToast("无可转入账户");
			}else{
				requestHelper.showChooseList("转入账户选择", inWallets, "WalletName", 2);
			}
			break;
		case R.id.wallet_transfer_confirm:// 确认转账
			// Checks run in this order: an empty amount, then a missing incoming wallet. Only
			// after both pass does the password dialog appear, and its input returns through
			// onPasswordInput.
			amount = transferAmount.getText().toString();
			if(amount.equals("")){
				requestHelper.showToast("请填写转账金额");
				break;
			}
			if(inWalletNum == null){
				requestHelper.showToast("请先选择转入账户");
				break;
			}
			requestHelper.hideKeyboard();
			requestHelper.showPasswordDialog(this);
			break;
		}
	}
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_transfer);
		
		requestHelper = new ActivityHelper(this);
		requestHelper.setTitleText("互转");
		// These locals hide the wallet map fields; they are only the clickable rows.
		LinearLayout inWallet = (LinearLayout) findViewById(R.id.wallet_transfer_in);
		LinearLayout outWallet = (LinearLayout) findViewById(R.id.wallet_transfer_out);
		Button confirmBtn = (Button) findViewById(R.id.wallet_transfer_confirm);
		inWalletName = (TextView) findViewById(R.id.wallet_transfer_wallet_name_in);
		inWalletMoney = (TextView) findViewById(R.id.wallet_transfer_wallet_money_in);
		outWalletName = (TextView) findViewById(R.id.wallet_transfer_wallet_name_out);
		outWalletMoney = (TextView) findViewById(R.id.wallet_transfer_wallet_money_out);
		transferAmount = (MoneyEditText) findViewById(R.id.wallet_transfer_trans_money);
		
		outWallet.setOnClickListener(this);
		inWallet.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		
		// Runs last, because refreshViews writes into the TextViews found above.
		initData();
	}
}
