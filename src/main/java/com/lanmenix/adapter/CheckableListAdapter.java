/*
 * A RecyclerView adapter showing one check box per row, labelled with the row map's from[0] value.
 * Checked state is kept per position in checkedStates rather than in the views, so recycled
 * holders show the right state, and each box's tag holds its position so shared listeners can tell
 * rows apart.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

/**
 * 复选框网格：每个复选框显示 from[0] 字段，标签为行号，点击交给 setItemClickListener 的监听
 */
public class CheckableListAdapter extends RecyclerView.Adapter<CheckableListAdapter.Holder> {
	private Context context;
	private List<HashMap<String, String>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private View.OnClickListener itemClickListener;
	/**
	 * Maps position to checked; positions never checked read as false.
	 */
	private final SparseBooleanArray checkedStates = new SparseBooleanArray();

	static class Holder extends RecyclerView.ViewHolder {
		CheckBox checkBox;

		Holder(View itemView, int checkBoxId) {
			super(itemView);
			checkBox = (CheckBox) itemView.findViewById(checkBoxId);
		}
	}

	public CheckableListAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only to[0] is used: the check box's id inside the inflated row layout.
		return new Holder(LayoutInflater.from(context).inflate(resource, parent, false), to[0]);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		holder.checkBox.setText(data.get(position).get(from[0]));
		holder.checkBox.setTag(position);
		// The previous listener is detached first so that setChecked, which only restores saved
		// state, does not fire a change callback.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(checkedStates.get(position));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tag is read rather than a captured position, so a holder rebound to another
				// row records under its current row.
				checkedStates.put((Integer) buttonView.getTag(), isChecked);
			}
		});
		// One external listener serves every row; it can read the row from the view's tag.
		holder.checkBox.setOnClickListener(itemClickListener);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
