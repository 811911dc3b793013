/*
 * Lets the user pick at most one wallet and one transaction type to filter deals, then returns the
 * choice to the caller. Both groups are grid RecyclerViews of checkable items; each click listener
 * uses toggleCheck to uncheck its group's previous box and records the selection in walletNum and
 * cardAccNum or in typeNum. The confirm button returns these three values, null where nothing is
 * chosen, as a RESULT_OK intent and closes. Wallets come from the helper's GetWalletMoney result,
 * narrowed by filterWallets.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanmenix.adapter.CheckableListAdapter;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DealFilter extends Activity implements View.OnClickListener {
	/**
	 * Maps the type's tag position p to the code -p-2: position 0 gives -2 and position 3, the
	 * fourth type, gives -5; unchecking clears the code.
	 */
	private class TypeClickListener implements View.OnClickListener {
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			if (toggleCheck(checkBox, typeCheckBox)) {
				int position = (Integer) v.getTag();
				position = position * -1 - 2;
				typeNum = "" + position;
			} else {
				typeNum = null;
			}
			// The clicked box is remembered even when unchecked, so the next toggleCheck compares
			// against it.
			typeCheckBox = (CheckBox) v;
		}
	}

	private class WalletClickListener implements View.OnClickListener {
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			if (toggleCheck(checkBox, walletCheckBox)) {
				int positon = (Integer) v.getTag();
				// The tag is the row position in the filtered wallets list, which the adapter is
				// built on.
				HashMap<String, String> map = wallets.get(positon);
				walletNum = map.get("WalletNum");
				cardAccNum = map.get("CardAccNum");
			} else {
				walletNum = null;
				cardAccNum = null;
			}
			walletCheckBox = (CheckBox) v;
		}
	}
	private ActivityHelper helper;
	private ArrayList<HashMap<String, String>> wallets;
	private ArrayList<HashMap<String, String>> types;
	private CheckBox typeCheckBox;
	private CheckBox walletCheckBox;
	private String walletNum;
	private String cardAccNum;
	private String typeNum;
	
	/**
	 * Order matters: a type's position in this list becomes its code in TypeClickListener.
	 */
	private void initTypes() {
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("TypeName", "消费");
		types.add(map1);
		
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("TypeName", "充值");
		types.add(map2);
		
		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("TypeName", "补助");
		types.add(map3);
		
		HashMap<String, String> map4 = new HashMap<String, String>();
		map4.put("TypeName", "互转");
		types.add(map4);
		
	}
	
	/**
	 * Returns whether the clicked box is now checked; when it is, a different box checked before
	 * is unchecked, keeping one selection per group.
	 */
	private boolean toggleCheck(CheckBox checkBox, CheckBox checkedBox) {
		boolean ischecked = false;
		if (checkBox.isChecked()) {
			if ((checkedBox != null) && (!checkBox.equals(checkedBox))) {
				checkedBox.setChecked(false);
			}
			ischecked = true;
			
		}
		return ischecked;
	}

	// Keeps wallets with CardAccNum "0" and those of the first card found
	private ArrayList<HashMap<String, String>> filterWallets() {
		// Tracks the first non-zero CardAccNum, with "-1" meaning none seen yet; this local
		// shadows the walletNum field. For CardAccNum values "0", "5", "7", "5" the rows kept are
		// the first, second and fourth.
		String walletNum = "-1";
		ArrayList<HashMap<String, String>> newWallets = new ArrayList<HashMap<String, String>>();
		helper.fillList("GetWalletMoney", wallets);
		for (HashMap<String, String> map : wallets) {
			String newNum = map.get("CardAccNum");
			if (newNum.equals("0")) {
				newWallets.add(map);
				newNum = walletNum;
			} else if (walletNum.equals("-1")) {
				newWallets.add(map);
			} else {
				if (newNum.equals(walletNum)) {
					newWallets.add(map);
				}
				newNum = walletNum;
			}
			walletNum = newNum;
		}
		return newWallets;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("WalletNum", walletNum);
		intent.putExtra("CardAccNum", cardAccNum);
		intent.putExtra("TypeNum", typeNum);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_filter);
		helper = new ActivityHelper(this);
		helper.setTitle("筛选");
		RecyclerView walletView = (RecyclerView) findViewById(R.id.my_deal_filter_wallet);
		RecyclerView typeView = (RecyclerView) findViewById(R.id.my_deal_filter_type);
		Button confirmButton = (Button) findViewById(R.id.my_deal_filter_confirm);
		confirmButton.setOnClickListener(this);
		wallets = new ArrayList<HashMap<String, String>>();
		types = new ArrayList<HashMap<String, String>>();
		initTypes();
		// The filtered list replaces wallets, so click positions index the same list the adapter
		// shows.
		wallets = filterWallets();
		CheckableListAdapter walletAdapter = new CheckableListAdapter(this, 
			wallets, R.layout.deal_filter_item, 
			new String[] {"WalletName"}, new int[] {R.id.my_deal_filter_item_cb});
		CheckableListAdapter typeAdapter = new CheckableListAdapter(this, 
				types, R.layout.deal_filter_item, new String[] {"TypeName"},
				new int[] {R.id.my_deal_filter_item_cb});
		GridLayoutManager walletLayout = new GridLayoutManager(this, 3);
		GridLayoutManager typeLayout = new GridLayoutManager(this, 4);
		walletView.setAdapter(walletAdapter);
		walletView.setLayoutManager(walletLayout);
		typeView.setAdapter(typeAdapter);
		typeView.setLayoutManager(typeLayout);
		walletAdapter.setItemClickListener(new WalletClickListener());
		typeAdapter.setItemClickListener(new TypeClickListener());
	}
}
