/*
 * Lists service orders as rows with a name, a status label, an HTML message, a formatted time and
 * one action button. getView maps the Status code to a label and colour, reformats Time, and shows
 * the button only when IsCanEvaluate or IsShowCompleteBtn is "1". Button taps come back to this
 * adapter's onClick, which reads the row position from a keyed tag and passes it to the
 * StepListener set with setActionListener.
 */
package app.service.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import app.callback.StepListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * @name ServiceOrderAdapter
 * @describe 服务订单的适配器
 */
public class ServiceOrderAdapter extends BaseAdapter
        implements View.OnClickListener {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> items;
    private StepListener listener;
    private Context context;

    public ServiceOrderAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss form and rewrites it as month, day, hour and minute. On a
     * ParseException the input string is returned unchanged.
     */
    private String formatTime(String time) {
        // New formatters are built on each call, since SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        try {
            time = outputFormat.format((inputFormat.parse(time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public void setActionListener(StepListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HashMap<String, String> item = items.get(position);
        String status = item.get("Status");
        String state;
        // A null Status makes the string switch throw NullPointerException; codes other than "1"
        // to "4" get an empty label.
        switch (status) {
            case "1":
                state = "进行中";
                break;
            case "2":
                state = "已完成";
                break;
            case "3":
                state = "已评价";
                break;
            case "4":
                state = "已取消";
                break;
            default:
                state = "";
                break;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_services, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_service_state);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_service_message);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.get("OrderName"));
        holder.stateView.setText(state);
        // Code "2" gets the blue colour and every other code gets grey; one is set on every bind
        // so a recycled row does not keep an old colour.
        if (status.equals("2")) {
            holder.stateView.setTextColor(context.getResources().getColor(R.color.service_state_blue));
        } else {
            holder.stateView.setTextColor(context.getResources().getColor(R.color.service_state_grey));
        }
        // ServiceMessage is rendered from HTML markup rather than shown as plain text.
        holder.messageView.setText(Html.fromHtml(item.get("ServiceMessage")));
        String timeRange = formatTime(item.get("Time"));
        holder.timeView.setText(timeRange);
        // Stored under the service_item_btn key; onClick reads it back with the same key.
        holder.actionButton.setTag(R.id.service_item_btn, position);
        holder.actionButton.setOnClickListener(this);
        // The button is hidden first, then shown by either flag. When both flags are "1", the
        // second check runs last and its label is the one that stays.
        holder.actionButton.setVisibility(View.GONE);
        if (item.get("IsCanEvaluate").equals("1")) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText("评价");
        }
        if (item.get("IsShowCompleteBtn").equals("1")) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText("完成");
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only taps on the btn_item view are handled, and the tap is dropped when no listener has
        // been set.
        if (view.getId() == R.id.btn_item) {
            int position = (int) view.getTag(R.id.service_item_btn);
            if (listener != null) {
                listener.onStepChanged(position);
            }
        }
    }

    private class ViewHolder {

        TextView nameView, stateView, messageView, timeView;
        Button actionButton;
    }
}
