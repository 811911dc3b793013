/*
 * Lists the wallet rows that LoginHelper loads for the "Type" extra, adds the shared unit to each
 * row, and returns the tapped row's index to the caller as the "position" extra.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanmenix.utility.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletChoose extends BaseActivity implements AdapterView.OnItemClickListener{

	private LoginHelper utility;
	private String walletAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_choose);
		
		utility = new LoginHelper(this);
		utility.setTitle(getString(R.string.choose_wallet));
		// Despite the field name, this holds the "Type" extra. It is passed to loadLocalList to
		// choose which rows to load.
		walletAddress = getIntent().getStringExtra("Type");
		
		ListView walletList = (ListView) findViewById(R.id.wallet_choose_list);
		
		// Each key in the from array fills the view id at the same index. For example,
		// "WalletMoney" fills wallet_choose_item_money.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				setData(),
				R.layout.wallet_choose_item,
				new String[]{"CardName","WalletName","WalletMoney","Unit"},
				new int[]{R.id.wallet_choose_item_card,
						R.id.wallet_choose_item_wallet,
						R.id.wallet_choose_item_money,
						R.id.wallet_choose_item_unit});
		
		walletList.setAdapter(listItemAdapter);
		walletList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Only the index is returned, so the caller has to map it onto rows in the same order that
		// loadLocalList produced.
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private ArrayList<HashMap<String,String>> setData(){
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
		
		// loadLocalList fills data in place.
		utility.loadLocalList(walletAddress, data);
		
		// The unit is fetched once and copied into each row so the "Unit" column can show it. An
		// empty list simply gets no unit entries.
		String walletUnit = utility.getUnit();
		for(HashMap<String,String> map:data){
			map.put("Unit", walletUnit);
		}
		
		return data;
	}
}
