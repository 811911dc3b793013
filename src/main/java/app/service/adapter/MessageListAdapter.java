/*
 * Lists message entries, each a string map, as rows with a title, creation time, status icon and
 * option button. Tapping a row's option button records that row's position and shows a
 * MessageOptionDialog that was given this adapter as its CountListener. When onCountChanged is
 * then called, the adapter forwards the recorded position to the listener set with setListener.
 * The status icon depends on message_type: for type "1" it follows is_read, and for type "2" it
 * follows handle_status.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import app.callback.CountListener;
import app.dialog.MessageOptionDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @name MessageListAdapter
 * @describe 展开消息列表的适配器
 */
public class MessageListAdapter extends BaseAdapter implements View.OnClickListener, CountListener {

    private ArrayList<HashMap<String, String>> mMessageExpanded;
    private LayoutInflater mLayoutInflater;
    private MessageOptionDialog mConfirmDialog;
    /**
     * Position of the row whose option button was tapped last; set in onClick and read in
     * onCountChanged.
     */
    private int mMessagePosition;
    /**
     * Must be set through setListener before onCountChanged runs, since that method calls it
     * without a null check.
     */
    private CountListener mCountListener;

    public MessageListAdapter(Context context, ArrayList<HashMap<String, String>> messageExpanded) {
        mMessageExpanded = messageExpanded;
        mLayoutInflater = LayoutInflater.from(context);
        // One dialog is built up front and reused for every row, with this adapter receiving its
        // callbacks.
        mConfirmDialog = new MessageOptionDialog(context, this);
    }

    public void setListener(CountListener countListener) {
        mCountListener = countListener;
    }

    @Override
    public int getCount() {
        return mMessageExpanded.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageExpanded.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A newly inflated row caches its four child views in a holder stored as the view's tag;
        // recycled rows get the holder back instead of searching again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.message_expanded_item,
                    parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.message_expanded_item_title);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.message_expanded_item_time);
            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.message_expanded_read_status);
            holder.optionIcon = (ImageView) convertView
                    .findViewById(R.id.message_expanded_item_opt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, because a recycled view may have shown another position before.
        holder.optionIcon.setTag(position);
        holder.timeView.setText(mMessageExpanded.get(position).get("create_time"));
        holder.titleView.setText(mMessageExpanded.get(position).get("message_title"));
        holder.optionIcon.setOnClickListener(this);
        String messageType = mMessageExpanded.get(position).get("message_type");
        // For type "1", an is_read of "2" shows the unread icon and any other value hides the
        // icon. message_type values other than "1" and "2" leave the icon as the recycled view had
        // it.
        if ("1".equals(messageType)) {
            if ("2".equals(
                    mMessageExpanded.get(position).get("is_read"))) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.message_status_unread);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.drawable.message_status_readed);
            }
        } else if ("2".equals(messageType)) {
            // Type "2" always shows the icon. A handle_status of "1" picks the unhandled image,
            // and anything else picks the handled one.
            holder.statusIcon.setVisibility(View.VISIBLE);
            if ("1".equals(
                    mMessageExpanded.get(position).get("handle_status"))) {
                holder.statusIcon.setImageResource(R.drawable.message_status_unhandle);
            } else {
                holder.statusIcon.setImageResource(R.drawable.message_status_handle);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in getView, so the cast unboxes it to the row position.
        mMessagePosition = (int) v.getTag();
        mConfirmDialog.show();
    }

    @Override
    public void onCountChanged(int count) {
        // Passes the stored row position, not the received count, on to the outer listener.
        mCountListener.onCountChanged(mMessagePosition);
    }

    private class ViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView statusIcon;
        ImageView optionIcon;
    }
}
