/*
 * Extends SimpleAdapter so that each search-result row, after the superclass binds the from/to
 * columns, also gets its service_info_id as the view tag. Its app_icon_url is also passed to an
 * ImageLoader together with the row's search_result_img view.
 */
package app.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends SimpleAdapter {
    private ArrayList<HashMap<String, String>> items;
    private ImageLoader imageLoader;

    public SearchResultAdapter(Context context,
                               ArrayList<HashMap<String, String>> items, int layout, String[] from,
                               int[] to) {
        super(context, items, layout, from, to);
        this.items = items;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Replaced on every call, so a recycled row always carries the id of the result it now
        // shows.
        view.setTag(items.get(position).get("service_info_id"));
        ImageView imageView = (ImageView) view.findViewById(R.id.search_result_img);
        imageLoader.loadImage(items.get(position).get("app_icon_url"), imageView);
        return view;
    }
}
