/*
 * Shows a message passed in the intent extras. When HasAffix is nonzero, it also lists the
 * message's attachments from the GetBroadcastAffix result. Each attachment row is tagged with its
 * list index, so the shared click handler can look the attachment up and open BroadcastAffix with
 * its id, name and length.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息的详细内容展示，包括标题、作者、内容和时间等
 */
public class MessageDetail extends Activity implements View.OnClickListener {
	private ArrayList<HashMap<String,String>> affixes;
	
	// 格式化文件大小
	private String formatSize(int size){
		// Sizes below 1048576 bytes are shown in K and larger ones in M, with two decimals. For
		// example, 1536 gives 1536/1024 = 1.5, shown as 1.50K, and 3145728 gives 3.00M.
		DecimalFormat df = new DecimalFormat(".00");
		return size/1048576 == 0 ?
				df.format((float)size/1024)+"K":
				df.format((float)size/1048576)+"M";
	}
	
	private void showMessage(){
		TextView title = (TextView) findViewById(R.id.message_detail_title);
		TextView author = (TextView) findViewById(R.id.message_detail_author);
		TextView content = (TextView) findViewById(R.id.message_detail_content);
		TextView date = (TextView) findViewById(R.id.message_detail_time);
		
		Intent data = getIntent();
		Bundle msc = data.getExtras();
		title.setText(msc.getString("Title"));
		author.setText(msc.getString("IssuerName"));
		// The content is parsed as HTML, so markup in it is rendered.
		content.setText(Html.fromHtml(msc.getString("Content")));
		date.setText(msc.getString("OptTime"));
	}
	
	// 显示消息的附件
	private void showAffixes(ArrayList<HashMap<String, String>> affixes) {
		LinearLayout affixContainer = (LinearLayout) findViewById(R.id.message_detail_affix);
		for(int i = 0;i < affixes.size();++i) {
			View file = LayoutInflater.from(this).inflate(R.layout.affix_info, affixContainer, false);
			TextView fileName = (TextView) file.findViewById(R.id.affix_info_name);
			TextView fileSize = (TextView) file.findViewById(R.id.affix_info_size);
			
			HashMap<String,String> affix = affixes.get(i);
			fileName.setText(affix.get("AffixName"));
			// AffixLength must parse as an int, or parseInt throws.
			fileSize.setText(formatSize(Integer.parseInt(affix.get("AffixLength"))));
			// The index tag is the only link between a row and its entry in affixes.
			file.setTag(i);
			file.setOnClickListener(this);
			affixContainer.addView(file);
		}
	}
	
	// 加载消息的附件信息
	private void loadAffixes() {
		// Starts as an empty list, so it is never null, even when nothing is loaded.
		affixes = new ArrayList<HashMap<String,String>>();
		// A missing HasAffix extra defaults to 0 and skips the attachments.
		if(getIntent().getIntExtra("HasAffix", 0) != 0){
			ActivityHelper requestHelper = new ActivityHelper(this);
			requestHelper.getResultList("GetBroadcastAffix", affixes);
			showAffixes(affixes);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Unboxes the index that showAffixes stored as the tag.
		int num = (Integer)v.getTag();
		HashMap<String,String> affix = affixes.get(num);
		Intent intent = new Intent(this,BroadcastAffix.class);
		intent.putExtra("FileID", affix.get("FileID"));
		intent.putExtra("AffixName", affix.get("AffixName"));
		intent.putExtra("AffixLength", affix.get("AffixLength"));
		startActivity(intent);
	}
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legacy_message_detail);
		
		ActivityHelper requestHelper = new ActivityHelper(this);
		requestHelper.setTitleText("消息详情");
		
		// The message is filled in first, then the attachment rows are added below it.
		showMessage();
		loadAffixes();
	}
}
