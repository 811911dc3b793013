/*
 * Lists password questions, showing each question's mbwt text. The row's content area is hidden
 * when isAdded is "1"; any other value, including a missing key, shows it. A holder stored in each
 * inflated view's tag caches the two child views for reuse.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @name PasswordQuestionAdapter
 * @describe 密码询问适配器
 */
public class PasswordQuestionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes made by the caller appear after the next data-set change
	 * notification.
	 */
	private ArrayList<HashMap<String, String>> questions;

	public PasswordQuestionAdapter(Context context, ArrayList<HashMap<String, String>> questions) {
		inflater = LayoutInflater.from(context);
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.password_question_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.pwd_question_item_name);
			holder.contentView = (LinearLayout) convertView.findViewById(R.id.pwd_question_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility, since a recycled row may come from a question in the
		// opposite state.
		if ("1".equals(questions.get(position).get("isAdded"))) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(questions.get(position).get("mbwt"));
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		LinearLayout contentView;
	}
}
