/*
 * Extends SimpleAdapter's binding for a home service grid. After the superclass fills the mapped
 * fields, each cell is tagged with its service_info_id, gets its icon from app_icon_url or from a
 * local drawable for the special entry, and has its "new" badge toggled. items is the same list
 * handed to the superclass, so positions line up.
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

public class HomeServiceAdapter extends SimpleAdapter {
    private ImageLoader imageLoader;
    ArrayList<HashMap<String, String>> items;

    public HomeServiceAdapter(Context context, ArrayList<HashMap<String, String>> arrayList, int i, String[] strArr, int[] iArr) {
        super(context, arrayList, i, strArr, iArr);
        this.items = arrayList;
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        String str = this.items.get(i).get("service_info_id");
        // The tag lets click handlers recover the service id from the cell view alone.
        view2.setTag(str);
        String str2 = this.items.get(i).get("app_icon_url");
        ImageView imageView = (ImageView) view2.findViewById(R.id.home_item_icon);
        // "-1000" marks the "more functions" entry
        if ("-1000".equals(str)) {
            imageView.setImageResource(R.drawable.more_function);
        } else {
            this.imageLoader.display(str2, imageView);
        }
        ImageView imageView2 = (ImageView) view2.findViewById(R.id.home_item_is_new);
        // The badge shows only when is_new is "0"; both branches set visibility so a reused cell
        // never keeps the previous item's badge.
        if ("0".equals(this.items.get(i).get("is_new"))) {
            imageView2.setVisibility(View.VISIBLE);
        } else {
            imageView2.setVisibility(View.GONE);
        }
        return view2;
    }
}
