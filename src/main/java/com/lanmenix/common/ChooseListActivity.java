/*
 * Shows a list passed in the intent and returns the tapped row's position as the activity result
 * code. The title and the map key to display also come from the intent; each row shows the map's
 * Icon value next to the value under that key. Until a row is tapped the result stays -1.
 */
package com.lanmenix.common;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseListActivity extends ListActivity {
	private int resultType = -1;
	private void finishWithResult(int type) {
		resultType = type;
		setResult(resultType, null);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_list);
		
		Intent intent = getIntent();
		String key = intent.getStringExtra("key");
		String title = intent.getStringExtra("title");
		
		// Unchecked cast: the extra must hold a serialized ArrayList of HashMaps.
		ArrayList<HashMap<String,String>> listData = 
			(ArrayList<HashMap<String, String>>) intent.getSerializableExtra("listData");
		
		ActivityHelper requestHelper = new ActivityHelper(this);
		requestHelper.setTitleText(title);
		
		SimpleAdapter adapter = new SimpleAdapter(this, 
				listData, 
				R.layout.choose_list_item, 
				new String[]{"Icon",key},
				new int[]{R.id.choose_list_item_icon,R.id.choose_list_item_content});
		setListAdapter(adapter);
		
		// Setting the result this early means that leaving without a tap reports -1.
		setResult(resultType, null);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		finishWithResult(position);
	}
}
