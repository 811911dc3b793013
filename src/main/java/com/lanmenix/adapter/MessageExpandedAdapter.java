/*
 * Lists messages with a title, time, status icon and option button. Tapping the button records the
 * row's position and shows a MessageOption popup. When the popup reports a choice through
 * onMessageOpt, the remembered position is forwarded to the listener given to
 * setMessageOptionListener. That listener must therefore be set before any option is chosen. Type
 * "1" messages show read state and type "2" messages show handling state.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnMessageOptionListener;
import com.lanmenix.popwindow.MessageOption;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageExpandedAdapter extends BaseAdapter implements
        View.OnClickListener, OnMessageOptionListener {

    private Context                     context;
    private ArrayList<HashMap<String, String>> mData;

    private LayoutInflater inflater;

    /**
     * Set on each option tap and read when the popup answers; one popup instance serves all rows,
     * so this holds only the latest tapped row.
     */
    private int    mOptPos;
    private MessageOption dialogMsgOption;

    private OnMessageOptionListener onMessageOptionListener;

    public MessageExpandedAdapter(Context c, ArrayList<HashMap<String, String>> data) {
        this.context = c;
        this.mData = data;
        this.inflater = LayoutInflater.from(c);
        // The popup is created once with this adapter as its callback, so its answers come back
        // through onMessageOpt.
        dialogMsgOption = new MessageOption(c, this);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_expanded_item, parent, false);
            holder = new ViewHolder();

            holder.tvTitle = (TextView) convertView.findViewById(R.id.message_expanded_item_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.message_expanded_item_time);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.message_expanded_read_status);
            holder.btnOpt = (ImageView) convertView.findViewById(R.id.message_expanded_item_opt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Re-tagged on every bind because recycled rows reuse the same button.
        holder.btnOpt.setTag(position);
        holder.tvTime.setText(mData.get(position).get("create_time"));
        holder.tvTitle.setText(mData.get(position).get("message_title"));
        holder.btnOpt.setOnClickListener(this);

        String type = mData.get(position).get("message_type");
        if ("1".equals(type)) {
            // is_read "2" means unread here and shows the unread icon; any other value hides the
            // icon.
            if ("2".equals(mData.get(position).get("is_read"))) {
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setImageResource(R.drawable.message_status_unread);
            } else {
                holder.ivStatus.setVisibility(View.GONE);
                holder.ivStatus.setImageResource(R.drawable.message_status_readed);
            }

        } else if ("2".equals(type)) {
            // Type "2" always shows the icon: handle_status "1" means unhandled, and anything else
            // means handled.
            holder.ivStatus.setVisibility(View.VISIBLE);
            if ("1".equals(mData.get(position).get("handle_status")))
                holder.ivStatus.setImageResource(R.drawable.message_status_unhandle);
            else
                holder.ivStatus.setImageResource(R.drawable.message_status_handle);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        mOptPos = (int) v.getTag();
        dialogMsgOption.show();
    }

    public void setMessageOptionListener(
            OnMessageOptionListener onMessageOptionListener) {
        this.onMessageOptionListener = onMessageOptionListener;
    }

    @Override
    public void onMessageOpt(int opt) {
        // The listener receives mOptPos, the row whose button opened the popup.
        onMessageOptionListener.onMessageOpt(mOptPos);
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvMsgInfo;
        TextView tvCreater;
        ImageView ivStatus;
        ImageView btnOpt;
    }

}
