/*
 * Lists services as rows with a name, an optional icon and a divider line. Each row takes its name
 * from fwmc and its icon source from fwtb_str, passing that source and the icon view to the
 * adapter's own ImageLoader. Holders cached in view tags spare recycled rows a fresh search for
 * their child views.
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
import com.lanmenix.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MineServiceAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public MineServiceAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mine_service, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_mine_service_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_mine_service_icon);
            holder.splitView = convertView.findViewById(R.id.item_mine_service_split);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).get("fwmc"));
        // Only an exact empty string hides the icon. A missing key gives null, which does not
        // equal the empty string, so it is passed on to the loader.
        if ("".equals(items.get(position).get("fwtb_str"))) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row may still carry the other
            // state.
            holder.iconView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(items.get(position).get("fwtb_str"), holder.iconView);
        }
        // The last row hides its divider and every other row shows it; both cases are set because
        // rows are recycled.
        if (position == items.size() - 1) {
            holder.splitView.setVisibility(View.GONE);
        } else {
            holder.splitView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView iconView;
        View splitView;
    }
}
