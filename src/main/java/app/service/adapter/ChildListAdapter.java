/*
 * Extends the stock two-level list adapter so that child rows can bind image views from a numeric
 * resource id as well as text views. Group rows are left entirely to the superclass. getChildView
 * reuses or inflates a child view through the superclass, then fills it with bindChildViews, using
 * the child data and from/to arrays kept in this class.
 */
package app.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * @name ChildListAdapter
 * @describe 自定一个二级列表的适配器
 */
public class ChildListAdapter extends SimpleExpandableListAdapter {
    /**
     * The same list passed to the superclass, held here so getChildView can index it by group
     * position and then child position.
     */
    private List<? extends List<? extends Map<String, ?>>> childItems;
    private String[] childFrom;
    private int[] childTo;

    public ChildListAdapter(Context context, List<? extends Map<String, ?>> groupItems,
                            int groupItemLayout, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childItems,
                            int childItemLayout, String[] childFrom, int[] childTo) {

        super(context, groupItems, groupItemLayout, groupFrom, groupTo, childItems,
                childItemLayout, childFrom, childTo);

        this.childItems = childItems;
        this.childFrom = childFrom;
        this.childTo = childTo;
    }

    /**
     * Pairs from[i] with to[i] by index, so from needs at least as many keys as to has ids. A
     * TextView gets the value as text, and an ImageView gets it parsed as an integer resource id,
     * so a non-numeric string throws NumberFormatException. Ids not found in the row, and views of
     * any other type, are skipped.
     */
    private void bindChildViews(View view, Map<String, ?> data, String[] from, int[] to) {
        View v;
        int count = to.length;
        for (int i = 0; i < count; i++) {
            v = view.findViewById(to[i]);
            if (v != null) {
                Object dataItem = data.get(from[i]);
                if (v instanceof TextView) {
                    ((TextView) v).setText((String) dataItem);
                } else if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(Integer.parseInt((String) dataItem));
                }
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled one is rebound in place, so every bound
        // view is overwritten by bindChildViews.
        if (convertView == null) {
            convertView = newChildView(isLastChild, parent);
        }
        bindChildViews(convertView, childItems.get(groupPosition).get(childPosition), childFrom,
                childTo);
        return convertView;
    }

}
