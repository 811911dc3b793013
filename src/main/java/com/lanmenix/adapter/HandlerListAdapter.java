package com.lanmenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.easytong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HandlerListAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> listData;

    private Context         context;
    private LayoutInflater  mInflater;
    /**
     * These hold only the row currently being bound; getView overwrites all six on each call, so
     * they carry nothing between rows.
     */
    private String          content, createTime, doneFlag, scoreFlag, scoreContent, doneContent;

    public HandlerListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context  = context;
        this.listData = data;
        this.mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.my_handle_item, viewGroup, false);
            holder = new ViewHolder();
            holder.itemContent = (TextView) view.findViewById(R.id.advice_item_content);
            holder.itemTime = (TextView) view.findViewById(R.id.advice_item_time);
            holder.itemHandle = (TextView) view.findViewById(R.id.has_handle);
            holder.resultHandled = (TextView) view.findViewById(R.id.handled_result);
            holder.resultEvaluate = (ImageView) view.findViewById(R.id.evaluate_result);
            holder.viewLine = view.findViewById(R.id.split_line);
            holder.resultLayout = (LinearLayout) view.findViewById(R.id.result_layout);
            holder.resultHandled = (TextView) view.findViewById(R.id.handled_result);
            holder.evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluate_layout);

            // Storing the holder on the view lets a recycled row skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        content = listData.get(i).get("Content");
        createTime = listData.get(i).get("CreateTime");
        doneFlag = listData.get(i).get("DoneFlag");
        doneContent = listData.get(i).get("DoneContent");
        scoreFlag = listData.get(i).get("ScoreFlag");
        scoreContent = listData.get(i).get("Score");
        holder.itemContent.setText(content);
        holder.itemTime.setText(createTime);

        // doneFlag and scoreFlag are dereferenced, so each entry needs both keys. The doneFlag
        // branch below sets resultLayout again, so its choice holds: an untreated row hides the
        // result even when scored.
        if (doneFlag.equals("0") && scoreFlag.equals("0")) {
            holder.resultLayout.setVisibility(View.GONE);
        } else {
            holder.resultLayout.setVisibility(View.VISIBLE);
        }

        // DoneFlag "0" means untreated; any other value shows the processed label and the
        // DoneContent text.
        if (doneFlag.equals("0")) {
            holder.itemHandle.setText(R.string.untreated_type);
            holder.resultLayout.setVisibility(View.GONE);
        } else {
            holder.itemHandle.setText(R.string.processed_type);
            holder.resultLayout.setVisibility(View.VISIBLE);
            holder.resultHandled.setText(doneContent);
        }
        // ScoreFlag "0" hides the rating. Otherwise Score "1", "2" and "3" pick the first three
        // icons, and any other value, e.g. "4", falls through to the last one.
        if (scoreFlag.equals("0"))
            holder.evaluateLayout.setVisibility(View.GONE);
        else {
            holder.evaluateLayout.setVisibility(View.VISIBLE);
            if (scoreContent.equals("1")) holder.resultEvaluate.setImageResource(R.drawable.discontent_selected);
            else if (scoreContent.equals("2")) holder.resultEvaluate.setImageResource(R.drawable.general_selected);
            else if (scoreContent.equals("3")) holder.resultEvaluate.setImageResource(R.drawable.satisfaction_selected);
            else holder.resultEvaluate.setImageResource(R.drawable.fabulous_selected);
        }

        return view;
    }

    public static String unicode2String(String unicode) {
        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }
        return string.toString();
    }

    private class ViewHolder{
        TextView itemContent;
        TextView itemHandle;
        TextView itemTime;
        TextView resultHandled;
        ImageView resultEvaluate;
        LinearLayout handledLayout;
        LinearLayout evaluateLayout;
        LinearLayout resultLayout;
        View viewLine;
    }

}
