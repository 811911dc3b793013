/*
 * Tops up a chosen wallet from a bound bank card after the user enters a payment password.
 * onCreate creates empty card and wallet lists, initViews fills them through helper.getList and
 * picks defaults, and a silent request 6 shows the recharge limit for the chosen wallet.
 * Confirming validates the choices and asks for the password. Request 5 then fetches a random
 * number whose reply triggers the transfer (4). Success stores the wallet choice in PrefStore and
 * registers with SessionManager, whose update callback finishes the activity. The selected bank
 * card lives in PrefStore as BankCardNum and Logo, and showSelectedBankCard reads bankCardNum back
 * from there.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.storage.PrefStore;
import com.lanmenix.callback.AddListener;
import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.ChoiceDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.MoneyEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * 银行卡充值
 * 	需要输入支付密码
 */
public class BankTransfer extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, AdapterView.OnItemClickListener, TaskCallback,
		PasswordCallback, AddListener, Observer {
	
	private TextView bankNumView, walletNameView, limitMoneyView,
		walletMoneyView;
	private ImageView bankIcon;
	private LinearLayout bankCardArea, limitArea;
	
	private MoneyEditText amountInput;
	private TextView bindHint;
	
	/* 用户账户 */
	private ArrayList<HashMap<String, String>> bankCards, wallets;
	/**
	 * Held from onPasswordInput until request 4 sends it.
	 */
	private String password;
	
	/* 选择的钱包 */
	private String walletNum, cardAccNum, walletName;
	/**
	 * walletMoney is kept as text and parsed with BigDecimal only after a successful top-up.
	 * bankCardNum stays null until showSelectedBankCard sets it.
	 */
	private String walletMoney, bankCardNum;
	
	/* 充值金额 */
	private String transferValue;
	/**
	 * Set by the reply to request 5 and sent with request 4.
	 */
	private String randomNumber;
	
	/* 选择对话框 */
	private ChoiceDialog chooserDialog;
	
	private ActivityHelper helper;
	
	/**
	 * 获得默认账户
	 */
	@SuppressWarnings("rawtypes")
    private HashMap<String, String> findWallet(Bundle icicle) {
		// The parameter is the starting Intent's extras, which take priority over PrefStore. A
		// wallet matches only when both WalletNum and CardAccNum are equal. With no match, the
		// first wallet is used, so callers must ensure wallets is non-empty.
		String walletNum = null, accNum = null;
		if (icicle != null ) {
			walletNum = icicle.getString("WalletNum");
			accNum = icicle.getString("CardAccNum");
		} else {
			PrefStore pref = new PrefStore(this);
			walletNum = pref.get("WalletNum");
			accNum = pref.get("CardAccNum");
		}
		
		HashMap<String, String> chosen = null;
		if (walletNum != null && accNum != null) {
			Iterator iterator = wallets.iterator();
			while (iterator.hasNext()) {
				HashMap<String, String> item = (HashMap<String, String>)iterator.next();
				if (item.get("WalletNum").equals(walletNum)) {
					if (item.get("CardAccNum").equals(accNum)) {
						chosen = item;
						break;
					}
				}
			}
		}
		return (chosen == null) ? wallets.get(0) : chosen;
	}
	
	/**
	 * 加载用户的银行卡信息
	 */
	@SuppressWarnings("rawtypes")
    private void loadBindedCards() {
		// The card area is shown first and hidden again if the reloaded list turns out to be
		// empty.
		PrefStore pref = new PrefStore(this);
		showBankCard(true);
		
		/* 重新加载已绑定的银行卡 */
		bankCards.clear();
		helper.getList("GetBindedBankCard", bankCards);
		if (bankCards.size() == 0) {
			showBankCard(false);
			helper.showToast("尚未绑定银行卡");
		} else {
			markBankIcons();
			
			String bankCardNum = pref.get("BankCardNum");
			// The first card is stored when there is no stored number, when it is "0", or when
			// that card is no longer bound.
			if (bankCardNum == null || bankCardNum.equals("0") ||
					!containsCard(bankCardNum, bankCards)) {
				saveBankCard(bankCards.get(0));
			}
			showSelectedBankCard();
		}
	}
	
	/**
	 * 将默认银行卡号和银行卡标记存储
	 */
	private void saveBankCard(HashMap<String, String> selected) {
		// The icon is stored as the decimal text of a drawable id, which showSelectedBankCard
		// parses back with Integer.parseInt.
		PrefStore pref = new PrefStore(this);
		pref.put("BankCardNum", selected.get("BankCardNum"));
		pref.put("Logo", "" + iconForBank(selected.get("BankType")));
	}
	
	/**
	 * 在视图中显示银行信息
	 */
	private void showBankCard(boolean showed) {
		if (showed) {
			bindHint.setVisibility(View.INVISIBLE);
			bankCardArea.setVisibility(View.VISIBLE);
		} else {
			bindHint.setVisibility(View.VISIBLE);
			bankCardArea.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean containsCard(String bankCardNum, ArrayList<HashMap<String, String>> cards) {
		// Compares the full card numbers held in the list.
		for (HashMap<String, String> item : cards) {
			if (item.get("BankCardNum").equals(bankCardNum))
				return true;
		}
		return false;
	}
	
	/**
	 * 根据银行类型获取图标
	 */
	private int iconForBank(String bankType) {
		// The first substring match wins, checked in this order. A bank type that matches none
		// returns 0.
		int imgID = 0;
		if (bankType.contains("工商银行"))
			imgID = R.drawable.icbc;
		else if (bankType.contains("中国银行"))
			imgID = R.drawable.boc;
		else if (bankType.contains("邮政"))
			imgID = R.drawable.psbc;
		else if (bankType.contains("甘肃"))
			imgID = R.drawable.bog;
		else if (bankType.contains("建设"))
			imgID = R.drawable.cbc;
		return imgID;
	}

	/**
	 * 初始化视图组件，设置监听处理
	 */
	private void initViews() {
		// helper must be created before anything below calls getList or setTitle.
		helper = new ActivityHelper(this);
		helper.setTitle("充值");
		
		/* 加载银行卡视图组件 */
		FrameLayout bankCardImg = (FrameLayout)findViewById(R.id.bank_transfer_bank);
		bindHint = (TextView)findViewById(R.id.bank_transfer_bank_bind);
		bankCardArea = (LinearLayout)findViewById(R.id.bank_transfer_bank_card);
		bankIcon = (ImageView)findViewById(R.id.bank_transfer_bank_icon);
		bankNumView = (TextView)findViewById(R.id.bank_transfer_bank_num);
		
		// Filled before the card views are decided, because the bankCards.size() check below
		// depends on it.
		helper.getList("GetBindedBankCard", bankCards);
		
		/* 加载账户钱包视图组件 */
		LinearLayout walletImg = (LinearLayout)findViewById(R.id.bank_transfer_wallet);
		walletNameView = (TextView)findViewById(R.id.bank_transfer_wallet_name);
		walletMoneyView = (TextView)findViewById(R.id.bank_transfer_wallet_money);
		
		limitArea = (LinearLayout)findViewById(R.id.bank_transfer_limit_area);
		limitMoneyView = (TextView)findViewById(R.id.bank_transfer_limit_money);
		
		/* 加载充值金额视图组件 */
		Button confirmBtn;
		confirmBtn = (Button)findViewById(R.id.bank_transfer_confirm);
		amountInput = (MoneyEditText)findViewById(R.id.bank_transfer_trans_money);
		
		/* 设置事件监听 */
		bankCardImg.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		walletImg.setOnClickListener(this);
		
		/* 加载钱包信息
		 * 如果没有钱包则不可进行充值操作 */
		loadWallets();
		
		if (bankCards.size() == 0) {
			
			/* 没有绑定的银行卡时显示绑定提示 */
			showBankCard(false);
		} else {
			loadBindedCards();
		}
	}
	
	/**
	 * 方法：加载钱包
	 */
	@SuppressWarnings("rawtypes")
	private void loadWallets() {
		// If no wallets come back, the wallet fields stay null and validateTransfer reports the
		// missing choice.
		helper.getList("GetBankTransferWallet", wallets);
		if (wallets.size() != 0) {
			markWalletIcons();
			
			/* 读取上次的选择信息 */
			HashMap<String, String> wallet = findWallet(getIntent().getExtras());
			walletName = wallet.get("WalletName");
			walletNameView.setText(walletName);
			
			walletMoney = wallet.get("WalletMoney");
			walletMoneyView.setText(walletMoney);
			
			cardAccNum = wallet.get("CardAccNum");
			walletNum = wallet.get("WalletNum");
		}
	}
	
	/**
	 * 为所有钱包标记图标
	 */
	@SuppressWarnings("rawtypes")
	private void markWalletIcons() {
		// Icons are stored as strings in the same maps, because ChoiceDialog reads the Icon key
		// for its icon view.
		Iterator iterator = wallets.iterator();
		while (iterator.hasNext()) {
			HashMap<String, String> item = (HashMap<String, String>)iterator.next();
			
			/* 电子账户与卡账户使用不同的图标资源 */
			if (item.get("CardAccNum").equals("0")) {
				item.put("Icon", "2130837807");
			} else {
				item.put("Icon", "2130837809");
			}
		}
	}
	
	/**
	 * 从偏好文件中读取选择的银行卡，显示到视图中 
	 */
	private void showSelectedBankCard() {
		PrefStore pref = new PrefStore(this);
		bankCardNum = pref.get("BankCardNum");
		// Assumes saveBankCard has stored Logo before this runs.
		int logoIconId = Integer.parseInt(pref.get("Logo"));
		bankIcon.setImageResource(logoIconId);
		int length = bankCardNum.length();
		// Shows the last four characters, so the stored number needs at least four. For example,
		// "6222001234" displays "1234".
		bankNumView.setText(bankCardNum.substring(length - 4, length));
	}

	/**
	 * 显示银行卡选择框
	 */
	@SuppressWarnings("rawtypes")
    private void showBankCardPicker() {
		
		/* 显示后四位号码 */
		ArrayList<HashMap<String, String>> foundation;
		// A copy with shortened numbers is shown while bankCards keeps the full ones. Both lists
		// keep the same order, so a picked position indexes bankCards directly.
		foundation = new ArrayList<HashMap<String,String>>();
		Iterator iterator = bankCards.iterator();
		while (iterator.hasNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			HashMap<String, String> original = (HashMap<String, String>)iterator.next();
			
			Iterator kIterator = original.keySet().iterator();
			while (kIterator.hasNext()) {
				String key = (String)kIterator.next();
				if (key.equals("BankCardNum")) {
					String cardNum = original.get(key);
					item.put(key, cardNum.substring(cardNum.length() - 4,
							cardNum.length()));
				} else {
					item.put(key, original.get(key));
				}
			}
			foundation.add(item);
		}

		chooserDialog = new ChoiceDialog(this,
				"选择付款银行卡",
				R.layout.bank_card_item, foundation,
				new String[] { "Icon", "BankCardNum" },
				new int[] { R.id.bank_card_item_icon, R.id.bank_card_item_value }, this);
	}
	
	/**
	 * 选择银行卡、账户后，输入充值金额
	 * 	点击确定后输入支付密码进行充值
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_transfer_bank:
			/* 点击打开银行卡 
			 * 	在没有可用银行卡时，调用绑定卡界面。绑定返回后，更新当前卡列表
			 * 	在有可用银行卡时，显示银行卡选择框
			 */
			pickerType = ChooseBankCard;
			// With no bound cards, opens the binding screen with request code 1; onActivityResult
			// reloads the list afterwards.
			if (bankCards.size() == 0) {
				startActivityForResult(new Intent(this, CampusNetBank.class),
						1);
			} else {
				showBankCardPicker();
			}
			break;
			
		case R.id.bank_transfer_wallet:
			/* 选择转入账户 */
			pickerType = 2;
			if (wallets.size() == 0) {
				helper.showToast("您没有可以充值的账户");
			} else {
				chooserDialog = new ChoiceDialog(this,
						"选择充值账户",
						R.layout.transfer_choose_item, wallets,
						new String[] { "Icon", "WalletName", "WalletMoney" },
						new int[] { R.id.transfer_choose_icon, R.id.transfer_choose_name, R.id.transfer_choose_money },
						this);
			}
			break;
			
		case R.id.bank_transfer_confirm:
			/* 验证充值
			 * 	是否绑定银行卡，对应银行账户是否选择
			 * 	金额是否填写 */
			helper.hideKeyboard();
			// Trimmed so that an amount of only spaces counts as empty.
			transferValue = amountInput.getText().toString().trim();
			
			if (validateTransfer()) {
				helper.showPasswordDialog(this);
			}
			break;
		}
	}
	
	/**
	 * 验证充值参数
	 */
	private boolean validateTransfer() {
		// Checks run in this order and stop at the first missing value. The amount is only checked
		// for emptiness here.
		if (bankCardNum == null) {
			helper.showToast("请选择银行卡");
		} else if (cardAccNum == null) {
			helper.showToast("请选择转入卡");
		} else if (walletNum == null) {
			helper.showToast("请选择转入账户");
		} else if (transferValue.equals("")) {
			helper.showToast("请填写转账金额");
		} else
			return true;
		return false;
	}
	
	/**
	 * 按返回键时关闭对话框并退出
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back closes the dialog and also leaves the activity; this listener is set in
		// onActivityResult before the card list reloads.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * 为所有银行卡标记图标
	 */
	@SuppressWarnings("rawtypes")
    private void markBankIcons() {
		// Icons are derived from BankType through iconForBank; cards with no matching bank get
		// "0".
		Iterator iterator = bankCards.iterator();
		while (iterator.hasNext()) {
			HashMap<String, String> item = (HashMap<String, String>)iterator.next();
			
			item.put("Icon", "" + iconForBank(item.get("BankType")));
		}
	}

	/**
	 * 设置输入的密码
	 */
	@Override
	public void onPasswordInput(String input) {
		
		/* 获取随机数，然后提交充值 */
		password = input;
		// Only the password is stored here; the transfer itself waits for the random number from
		// request 5.
		helper.runTask(this, 5);
	}

	/**
	 * 执行各项请求
	 */
	@Override
	public boolean runTask(int whichRequest) {
		// An unknown request number returns false without sending anything.
		String params;
		boolean isSuccessful = false;
		
		switch (whichRequest) {
		case 1:
			/* 获取已绑定银行卡 */
			params = RequestBuilder.getBindedBankCard(helper.getAccNum());
			isSuccessful = helper.request("GetBindedBankCard", params);
			break;
		// Sends the card, wallet, amount, password and randomNumber, so it must follow a
		// successful request 5.
		case 4:
			/* 提交充值 */
			params = RequestBuilder.bankTransfer(helper.getAccNum(), bankCardNum, cardAccNum,
					walletNum, transferValue, "2", password, helper.getDeviceId(), "111", "code", randomNumber);
			isSuccessful = helper.request("BankTransfer", params);
			break;
			
		case 3:
			/* 验证支付密码 */
			isSuccessful = helper.checkPassword(password);
			break;
			
		case 5:
			/* 获取随机数 */
			params = RequestBuilder.getRandomNumber();
			isSuccessful = helper.request("GetRandomNumber", params);
			break;
		
		// The limit depends on the currently selected wallet, so it is requested again after each
		// wallet choice.
		case 6:
			/* 获取充值限额 */
			params = RequestBuilder.getRechargeLimit(helper.getAccNum(), cardAccNum, walletNum);
			isSuccessful = helper.request("GetRechargeLimit", params);
			break;
		}
		return isSuccessful;
	}

	@Override
	public void onAdd() {
		// The add action leads to the automatic transfer settings screen.
		startActivity(new Intent(this, AutoTransferSetting.class));
	}
	
	/**
	 * 请求成功后的处理
	 */
	@Override
	public void onTaskSuccess(int whichRequest) {
		// The progress indicator is hidden after every successful reply, including the chained
		// ones.
		PrefStore pref;
		BigDecimal oldValue, actionValue;
		switch (whichRequest) {
		
		case 1:
			/* 选择绑定卡成功后，更新卡列表 */
			loadBindedCards();
			break;
			
		case 5:
			// Chains straight into the transfer request once the random number arrives.
			randomNumber = helper.getValue("GetRandomNumber", "Random");
			helper.runTask(this, 4);
			break;
			
		// The balance shown is computed locally. For example, walletMoney "100.50" plus
		// transferValue "20" displays "120.50". A non-numeric value in either would make
		// BigDecimal throw.
		case 4:
			/* 记录已经充值过的账户 */
			pref = new PrefStore(this);
			helper.dismissDialog();
			
			// Registers with SessionManager; update later removes this observer and finishes the
			// activity.
			SessionManager.getInstance().addObserver(this);
			pref.put("WalletNum", walletNum);
			pref.put("CardAccNum", cardAccNum);
			
			oldValue = new BigDecimal(walletMoney);
			actionValue = new BigDecimal(transferValue);
			helper.showResultDialog("充值结果", "充值成功", walletName, "余额",
					oldValue.add(actionValue).toString());
			break;
			
		case 3:
			helper.runTask(this, 4);
			break;
			
		case 6:
			// The limit area appears only after a successful reply, showing the single-transaction
			// limit.
			limitArea.setVisibility(View.VISIBLE);
			String limit = helper.getValue("GetRechargeLimit", "OneLimit");
			limitMoneyView.setText(limit);
			break;
		}
		helper.hideProgress();
	}

	@Override
	public void onTaskFailure(int whichRequest) {
		// The dialog is dismissed on every failure. A failed limit request (6) shows no error and
		// is left silent.
		helper.dismissDialog();

		if (whichRequest == 1) {
			/* 卡列表加载失败 */
			showBankCard(false);
			helper.hideProgress();
		} else if (whichRequest == 6) {

			/* 不处理错误 */
		} else {
			helper.showError();
			helper.hideProgress();
		}
	}

	/**
	 * 从绑定卡界面返回后，重新加载银行卡
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The reload runs whatever the binding screen returned; its reply goes to onTaskSuccess
		// case 1 or to onTaskFailure.
		if (requestCode == 1) {

			/* 更新银行卡列表和视图 */
			bankCards.clear();
			helper.setOnKeyListener(this);
			helper.runTask(this, 1);
		}
	}
	
	/**
	 * 初始化活动数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_transfer);
		
		// Both lists must exist before initViews, because helper.getList fills the lists it is
		// given.
		bankCards = new ArrayList<HashMap<String, String>>();
		wallets = new ArrayList<HashMap<String, String>>();
		initViews();
		
		/* 获取银行充值额度 */
		helper.runTaskSilently(this, 6);
	}

	@Override
	protected void onDestroy() {
		// Deregisters in case update never ran after a successful top-up.
		SessionManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * 选择转入账户、银行卡列表的监听
	 * 	选择银行卡后，直接保存，并更新视图
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list last shown. For cards, the display copy shares the order of
		// bankCards.
		chooserDialog.close();
		
		if (pickerType == ChooseBankCard) {
			saveBankCard(bankCards.get(position));
			showSelectedBankCard();
		} else {
			
			/* 更新账户选择 */
			HashMap<String, String> wallet = wallets.get(position);
			walletName = wallet.get("WalletName");
			walletNameView.setText(walletName);
			
			walletMoney = wallet.get("WalletMoney");
			walletMoneyView.setText(walletMoney);
			
			cardAccNum = wallet.get("CardAccNum");
			walletNum = wallet.get("WalletNum");
			
			// Refreshes the recharge limit for the newly chosen wallet without showing errors.
			helper.runTaskSilently(this, 6);
		}
	}
	
	/**
	 * 如果成功充值，终止充值活动
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Removes itself before finishing, so later notifications no longer reach this closed
		// activity.
		observable.deleteObserver(this);
		finish();
	}
	
	/**
	 * pickerType records which list the shared chooserDialog is showing, so onItemClick knows how
	 * to use the picked position.
	 */
	private final static int ChooseBankCard = 1;
	private int pickerType;
}
