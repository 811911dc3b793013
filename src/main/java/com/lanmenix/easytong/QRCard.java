/*
 * Lists the cards held in the local GetAccCardInfo data by their CardName and returns the chosen
 * row to the caller as a result.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class QRCard extends BaseActivity implements AdapterView.OnItemClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_card);
		
		LoginHelper lh = new LoginHelper(this);
		lh.setTitle(getString(R.string.choose_card));

		ListView cardList = (ListView) findViewById(R.id.qr_card_list);
		ArrayList<HashMap<String, String>> accCardList = new ArrayList<>();
		lh.loadLocalList("GetAccCardInfo", accCardList);
		// Each row shows only the CardName field, in card_list_item.
		cardList.setAdapter(new SimpleAdapter(this,
											   accCardList,
											   R.layout.card_list_item,
											  new String[]{"CardName"},
											  new int[]{R.id.card_list_item_name}));
		cardList.setOnItemClickListener(this);
	}

	/**
	 * Returns RESULT_OK with the row index under "position". No card field is sent, so the caller
	 * must look the index up in a list in the same GetAccCardInfo order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		finish();
	}
}
