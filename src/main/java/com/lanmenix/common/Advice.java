/*
 * Shows the user's submitted suggestions, page by page. Each time the screen resumes, the list is
 * cleared and task 241 asks for the total record count. hasNextPage then works out the next range
 * of up to 15 records, and task 242 fetches it and binds it to the list. Both tasks share one
 * runTask, so the request depends only on pageStart, pageEnd and totalCount at the moment it runs.
 * Tapping a row opens its detail, and the title button opens the form for a new suggestion.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanmenix.adapter.MapListAdapter;
import com.lanmenix.callback.AddListener;
import app.callback.DismissListener;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 建议列表
 */
public class Advice extends Activity implements
		AdapterView.OnItemClickListener,
		TaskCallback,
		DismissListener,
		AddListener{
	private ActivityHelper requestHelper;
	
	private LoadableListView listView;
	private MapListAdapter adapter;
	
	private ArrayList<HashMap<String, String>> adviceList;
	
	/**
	 * Inclusive, 1-based record range of the last page requested; 0 and 0 means nothing has been
	 * requested yet.
	 */
	private int pageStart = 0;
	private int pageEnd = 0;
	private int totalCount = 0;
	
	// 重新加载建议列表
	private void reloadNews(){
		// The paging state is reset before task 241 runs, so that its request carries zeros.
		pageStart = 0;
		pageEnd = 0;
		totalCount = 0;
		adviceList.clear();
		adapter.notifyDataSetChanged();
		requestHelper.executeTaskSilently(this,241);
	}
	
	// 绑定建议数据，更新列表
	private void bindNews(){
		requestHelper.getResultList("GetNews", adviceList);
		for(int i = 0;i < adviceList.size();++i){
			// The icon is set on every row in the list, including rows that were loaded earlier.
			adviceList.get(i).put("Icon","2130837590");
		}
		adapter.notifyDataSetChanged();
		listView.loadComplete();
	}
	
	// 后面是否还剩有可加载的数据
	private boolean hasNextPage(){
		// With totalCount 40, successive calls give 1–15, then 16–30, then 31–40 (clamped to the
		// total), and the fourth call returns false because 41 > 40. With totalCount 0 the first
		// call already returns false and marks loading as complete.
		pageStart = pageEnd+1;
		if(pageStart > totalCount){
			listView.loadComplete();
			return false;
		}
		pageEnd+=15;
		if(pageEnd > totalCount){
			pageEnd = totalCount;
		}
		return true;
	}
	
	@Override
	public boolean runTask(int num) {
		// Tasks 241 and 242 send the same request; only the paging values differ between them.
		String xml = RequestBuilder.buildGetNews(requestHelper.getAccNum(),
				"2",
				"0",
				"9",
				pageStart+"",
				pageEnd+"",
				totalCount+"");
		return requestHelper.sendRequest("GetNews", xml);
	}
	
	/**
	 * 添加新建议的回调方法
	 */
	@Override
	public void onAdd() {
		Intent intent = new Intent(Advice.this,MakeAdvice.class);
		startActivity(intent);
	}

	@Override
	public void onTaskSuccess(int num) {
		switch(num){
		case 241:// 获取总数
			// The count field must parse as a decimal integer, or parseInt throws.
			totalCount = Integer.parseInt(requestHelper.getResultField("GetNews","AllRecSum"));
			if(hasNextPage()){
				requestHelper.executeTaskSilently(this,242);
			}
			break;
		case 242:// 获取列表数据
			bindNews();
			break;
		}
	}
	
	/**
	 * 列表下拉刷新的监听器 
	 */
	@Override
	public void onDismiss() {
		// Only totalCount is reset here. pageEnd keeps its value, so hasNextPage continues after
		// the last range that was fetched.
		totalCount = 0;
		requestHelper.executeTaskSilently(this,241);
	}
	
	@Override
	public void onTaskFailure(int num) {
		// Every failure, of either task, shows the same no-suggestions message.
		listView.loadFailed("您未提过建议");
	}
	
	/**
	 * 初始化建议列表
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice);
		requestHelper = new ActivityHelper(this);
		requestHelper.setTitleWithButton("我的建议", R.drawable.criticism, this);
		
		
		listView = (LoadableListView) findViewById(R.id.advice_item);
		
		adviceList = new ArrayList<HashMap<String,String>>();
				
		adapter = new MapListAdapter(this,
				adviceList,
				R.layout.questio_list_item,
				new String[]{"Icon","Title","OptTime","Status"},
				new int[]{R.id.question_item_icon,R.id.question_item_title,R.id.question_item_date,R.id.question_item_status});
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 列表项的点击事件方法
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		// These keys are the ones AdviceDetail reads back from its extras.
		HashMap<String,String> item = adviceList.get(position);
		Intent intent = new Intent(Advice.this,AdviceDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", item.get("Title"));
		bundle.putString("OptTime", item.get("OptTime"));
		bundle.putString("Status", item.get("Status"));
		bundle.putString("Content", item.get("Content"));
		bundle.putString("NewsNum", item.get("NewsNum"));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also picks up a suggestion that was just submitted in
		// MakeAdvice.
		reloadNews();
	}
}
