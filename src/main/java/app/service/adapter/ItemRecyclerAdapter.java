/*
 * Shows a list of string maps in a RecyclerView with one title per row. onCreateViewHolder
 * inflates the layout and caches the TextView found at viewIds[0]. onBindViewHolder writes the
 * value under keys[0] into it, tags it with the row position and attaches the shared click
 * listener, so that listener can read the clicked row from the view's tag. Only the first key and
 * the first id are used.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @name ItemRecyclerAdapter
 * @describe 一个用recyclerView实现的适配器
 */
public class ItemRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<HashMap<String, String>> items;
    private LayoutInflater inflater;
    private int[] viewIds;
    private String[] keys;
    private View.OnClickListener clickListener;
    private int layoutId;

    public ItemRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> items,
                               int resource, String[] keys, int[] viewIds) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.layoutId = resource;
        this.keys = keys;
        this.viewIds = viewIds;
    }

    /**
     * Takes effect for rows bound after the call; rows already on screen keep the listener they
     * were bound with.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TextView nameView = viewHolder.titleView;
        nameView.setText(items.get(position).get(keys[0]));
        // The tag carries the adapter position as an Integer, which is how the single shared
        // listener tells rows apart.
        nameView.setTag(position);
        nameView.setOnClickListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Looked up once per holder and reused on every rebind.
        viewHolder.titleView = (TextView) view.findViewById(viewIds[0]);
        return viewHolder;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
