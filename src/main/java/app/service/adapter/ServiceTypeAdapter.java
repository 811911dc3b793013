/*
 * Shows each service type as a CheckBox in a RecyclerView, built from maps with TypeNum and
 * TypeName, using a layout and view id from the caller. checkedTypes remembers which TypeNums are
 * checked, so a reused holder is restored to the right state when it is bound again. Each click
 * updates that set first and then forwards to the optional outside click listener.
 */
package app.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ServiceTypeAdapter extends RecyclerView.Adapter {
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * Only the first id is read, and it must be the CheckBox inside the layout.
     */
    private int[] viewIds;
    private ArrayList<HashMap<String, String>> types;
    /**
     * Holds TypeNum strings, so checking the same type twice still leaves one entry.
     */
    private final HashSet<String> checkedTypes = new HashSet<>();

    public ServiceTypeAdapter(Context context, ArrayList<HashMap<String, String>> arrayList, int i, int[] iArr) {
        this.types = arrayList;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = i;
        this.viewIds = iArr;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.types.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        CheckBox checkBox = ((TypeViewHolder) holder).checkBox;
        String str = this.types.get(i).get("TypeNum");
        String str2 = this.types.get(i).get("TypeName");
        // Names longer than four characters are cut, e.g. "ABCDEF" becomes "ABCD..."; a missing
        // TypeName throws NullPointerException.
        String str3 = str2.length() > 4 ? str2.substring(0, 4) + "..." : str2;
        checkBox.setText(str3);
        checkBox.setTag(this.types.get(i).get("TypeNum"));
        // The state comes from the set, not from the reused CheckBox, which may still show another
        // row's state.
        checkBox.setChecked(this.checkedTypes.contains(str));
        // The listener is captured at bind time, so a later setClickListener only reaches rows
        // bound after it.
        final View.OnClickListener listener = this.clickListener;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles before it calls the click listener, so isChecked already gives
                // the new state here.
                if (((CheckBox) v).isChecked()) {
                    checkedTypes.add((String) v.getTag());
                } else {
                    checkedTypes.remove(v.getTag());
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(this.layoutResId, viewGroup, false);
        TypeViewHolder typeViewHolder = new TypeViewHolder(inflate);
        typeViewHolder.checkBox = (CheckBox) inflate.findViewById(this.viewIds[0]);
        return typeViewHolder;
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        private TypeViewHolder(View view) {
            super(view);
        }
    }
}
