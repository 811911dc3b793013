/*
 * Lets the user view and change automatic transfer: an on/off switch and, when it is on, a paying
 * bank card, an incoming card, a warning amount and a transfer amount. Each request number passed
 * to helper.runTask picks a branch in runTask that builds and sends the request, and the same
 * number picks the branch in onTaskSuccess that handles the reply. onCreate asks for the switch
 * status (3). Checking the box loads the saved parameters (5). Confirming sends the held card
 * numbers and the typed amounts (6). Card pickers reuse request numbers 1 and 2 as their list
 * codes, so onActivityResult can map the picked index back to the matching list.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自动转账设置
 *
 */
public class AutoTransferSetting extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TaskCallback {
	
	/* 标示自动转账开关是否启用 */
	private CheckBox switchBox;
	/**
	 * Visible only while the switch is checked, as set in onCheckedChanged.
	 */
	private LinearLayout paramsArea;
	
	/* 选择银行卡、转入卡 */
	private TextView bankCardView, inCardView;
	/**
	 * bankCards holds the raw GetBindedBankCard rows and bankCardItems holds their labels at the
	 * same indices. inCards holds the GetAccCardInfo rows plus a trailing electronic account.
	 * onActivityResult relies on this index alignment.
	 */
	private ArrayList<HashMap<String, String>> bankCards,
		bankCardItems, inCards;
	
	/* 输入自动转账警戒额、自动转账划拨额 */
	private EditText limitInput, transferInput;
	/**
	 * Copied from the inputs only when confirm is pressed, and read by request 6.
	 */
	private String limitValue, transferValue;
	
	/**
	 * The card numbers come from loadParams or from a picker choice. switchState becomes "1" or
	 * "0" in onCheckedChanged and stays null until the box first changes state.
	 */
	private String bankCardNum, cardAccNum, switchState;
	private ActivityHelper helper;
	
	@Override
	public void onClick(View v) {
		// Clicking the CheckBox toggles it before its click listener runs, so onCheckedChanged has
		// already updated switchState when request 4 reads it.
		switch (v.getId()) {
		case R.id.auto_transfer_setting_bank:
			/* 获取已绑定银行卡 */
			helper.runTask(this, 1);
			break;
			
		case R.id.auto_transfer_setting_in:
			/* 获取转入卡 */
			helper.runTask(this, 2);
			break;
			
		case R.id.auto_transfer_setting_switch:
			
			/* 设置自动转账开关 */
			helper.runTask(this, 4);
			break;
			
		case R.id.auto_transfer_setting_confirm:
			// Parameters are validated and sent only while switchState is set and not "0".
			if (switchState == null || switchState.equals("0"))
				finish();
			else {
				
				/* 提交自动转账参数 */
				limitValue = limitInput.getText().toString();
				transferValue = transferInput.getText().toString();
				// Request 6 is sent only when both amounts are non-empty; otherwise validateParams
				// has already shown a toast.
				if (validateParams()) {
					helper.runTask(this, 6);
				}
			}
			break;
		}
	}
	
	/**
	 * 将银行卡信息转换成 显示信息
	 */
	private String formatCardLabel(String bankType, String cardType,
			String cardNum) {
		// A cardNum shorter than four characters is shown whole; bankType "X", cardType "借记卡"
		// and cardNum "6222001234" give "X借记卡(1234)".
		int length = cardNum.length();
		return bankType + cardType	+ "(" + cardNum.substring(Math.max(length - 4, 0), length) + ")";
	}

	/**
	 * 验证自动转账设置参数
	 */
	private boolean validateParams() {
		// Only emptiness is checked, and the warning amount is checked first, so only one toast
		// appears even when both fields are empty.
		if (limitValue.equals("")) {
			helper.showToast("请设置自动转账警戒额");
		} else if (transferValue.equals("")) {
			helper.showToast("请设置自动转账划拨额");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 加载自动转账参数：
	 * 	银行卡	转入卡	拨付限额	警戒额
	 */
	private void loadParams() {
		
		/* 加载银行卡号、转入卡号，在提交参数时使用 */
		bankCardNum = helper.getValue("GetAutoTransferParams", "BankCardNum");
		// These raw numbers are what request 6 submits; the views below get display text derived
		// separately.
		cardAccNum = helper.getValue("GetAutoTransferParams", "CardAccNum");

		/* 加载要显示的银行卡号、转入卡信息 */
		String bankType = helper.getValue("GetAutoTransferParams", "BankType");
		// The card type label is always the fixed debit-card text here, whatever the server's card
		// type is.
		bankCardView.setText(formatCardLabel(bankType, "借记卡", bankCardNum));
		inCardView.setText(helper.getValue("GetAutoTransferParams", "CardName"));
		
		/* 加载自动转账警戒额和拨付额 */
		limitInput.setText(helper.getValue("GetAutoTransferParams", "AutoMonLimit"));
		transferInput.setText(helper.getValue("GetAutoTransferParams", "AutoMonTrans"));
	}
	
	/**
	 * 构造用于显示的银行卡
	 */
	private void buildBankCardItems() {
		// Rebuilt on every request 1 reply, so its positions match the freshly loaded bankCards.
		bankCardItems = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < bankCards.size(); ++i) {
			HashMap<String, String> item = new HashMap<String, String>();
			
			/* 合并银行类型、卡类型、后四位号码等信息 */
			HashMap<String, String> original = bankCards.get(i);
			String bankType = original.get("BankType");
			String cardNum = original.get("BankCardNum");
			item.put("bankCardNameKey", formatCardLabel(bankType,
					original.get("BankCardType"), cardNum));
			
			bankCardItems.add(item);
		}
	}
	
	/**
	 * 在转入卡列表末尾加上一项电子账户
	 */
	private void addElectronicAccount() {
		HashMap<String, String> item = new HashMap<String, String>();
		// A CardAccNum of "0" marks the electronic account, the same convention BankTransfer uses
		// to pick its icon.
		item.put("CardAccNum", "0");
		item.put("CardName", "电子账户");
		
		// Appended last so the server cards keep their indices, and the incoming-card list is
		// never empty.
		inCards.add(item);
	}

	@Override
	public boolean runTask(int whichRequest) {
		String params = "";
		boolean isSuccessful = false;
		// An unknown request number returns false without sending anything. Each case's response
		// name is the key later passed to helper.getValue or helper.getList.
		switch (whichRequest) {
		
		/* 获取卡列表 */
		case 1:
			params = RequestBuilder.getBindedBankCard(helper.getAccNum());
			isSuccessful = helper.request("GetBindedBankCard", params);
			break;
			
		case 2:
			params = RequestBuilder.getAccCardInfo(helper.getAccNum(), "2");
			isSuccessful = helper.request("GetAccCardInfo", params);
			break;
			
		/* 获得/设置自动转账开关，设置自动转账参数 */
		case 3:
			params = RequestBuilder.getAutoTransferStatus(helper.getAccNum()); 
			isSuccessful = helper.request("GetAutoTransferStatus", params);
			break;
			
		case 4:
			params = RequestBuilder.setAutoTransferStatus(helper.getAccNum(), switchState);
			isSuccessful = helper.request("SetAutoTransferStatus", params);
			break;
			
		case 5:
			params = RequestBuilder.getAutoTransferParams(helper.getAccNum());
			isSuccessful = helper.request("GetAutoTransferParams", params);
			break;
			
		case 6:
			params = RequestBuilder.setAutoTransferParams(helper.getAccNum(), bankCardNum,
					cardAccNum, limitValue, transferValue);
			isSuccessful = helper.request("SetAutoTransferParams", params);
			break;
		}
		return isSuccessful;
	}

	@Override
	public void onTaskSuccess(int whichRequest) {
		String switchValue;
		switch (whichRequest) {

		/* 银行卡、转入卡列表 */
		case 1:
			bankCards = new ArrayList<HashMap<String, String>>();
			helper.getList("GetBindedBankCard", bankCards);
			
			buildBankCardItems();
			if (bankCardItems.size() == 0) {
				helper.showToast("未绑定银行卡");
			} else {
				helper.showChoiceList("银行卡选择", bankCardItems, "bankCardNameKey",
						whichRequest);
			}
			break;
			
		case 2:
			inCards = new ArrayList<HashMap<String, String>>();
			helper.getList("GetAccCardInfo", inCards);
			
			addElectronicAccount();
			helper.showChoiceList("转入卡选择", inCards, "CardName", whichRequest);
			break;
			
		/* 自动转账控制：
		 * 	开关，参数
		 */
		case 3:
			switchValue = helper.getValue("GetAutoTransferStatus", "Status");
			// Any status other than "1" unchecks the box. setChecked fires onCheckedChanged only
			// on a real change, so a "1" status shows the parameter area and loads parameters,
			// while "0" on the initially unchecked box leaves switchState null.
			if (switchValue.equals("1")) {
				switchBox.setChecked(true);
			} else {
				switchBox.setChecked(false);
			}
			break;
			
		case 5:
			loadParams();
			break;
			
		// The parameters were accepted, so the screen closes.
		case 6:
			helper.showToast("设置成功");
			finish();
			break;
		}
	}

	@Override
	public void onTaskFailure(int whichRequest) {
		/* 获取开关状态失败时不提示 */
		if (whichRequest != 3) {
			helper.showError();
		}
	}

	/**
	 * 加载用户选择的银行卡、转入卡
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/* 在选择的时候将选择的数据项转换成 银行卡 文字 */
		if (resultCode >= 0) {
			switch (requestCode) {
			case 1:
				// The same index reads the full card number from bankCards and the label from
				// bankCardItems.
				bankCardNum = bankCards.get(resultCode).get("BankCardNum");
				bankCardView.setText(bankCardItems.get(resultCode).get("bankCardNameKey"));
				break;
				
			case 2:
				cardAccNum = inCards.get(resultCode).get("CardAccNum");
				inCardView.setText(inCards.get(resultCode).get("CardName"));
				break;
			}
		}
	}

	/* 是否启用自动转账
	 * 	如果启用的话就加载参数信息
	 * 	如果不启用则只需要提交
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
		
		if (state) {
			paramsArea.setVisibility(View.VISIBLE);
			
			// Parameters are fetched each time the switch turns on, which refills the card labels
			// and amount fields.
			helper.runTask(this, 5);
			switchState = "1";
		} else {
			paramsArea.setVisibility(View.GONE);
			switchState = "0";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_transfer_setting);
		
		helper = new ActivityHelper(this);
		helper.setTitle("自动转账设置");
		
		/* 加载视图组件 */
		LinearLayout bankArea, inArea;
		bankArea = (LinearLayout)findViewById(R.id.auto_transfer_setting_bank);
		bankCardView = (TextView)findViewById(R.id.auto_transfer_setting_bank_card);
		inArea = (LinearLayout)findViewById(R.id.auto_transfer_setting_in);
		inCardView = (TextView)findViewById(R.id.auto_transfer_setting_in_card);
		switchBox = (CheckBox)findViewById(R.id.auto_transfer_setting_switch);
		paramsArea = (LinearLayout)findViewById(R.id.auto_transfer_setting_params);
		Button confirmBtn;
		confirmBtn = (Button)findViewById(R.id.auto_transfer_setting_confirm);
		limitInput = (EditText)findViewById(R.id.auto_transfer_setting_limit);
		transferInput = (EditText)findViewById(R.id.auto_transfer_setting_transfer);
		
		/* 设置事件处理 */
		bankArea.setOnClickListener(this);
		inArea.setOnClickListener(this);
		switchBox.setOnCheckedChangeListener(this);
		confirmBtn.setOnClickListener(this);
		// The box has both listeners: the change listener tracks the state and the visibility, and
		// the click listener sends the new state to the server.
		switchBox.setOnClickListener(this);
		
		/* 获取自动转账开关状态 */
		helper.runTask(this, 3);
	}

}
