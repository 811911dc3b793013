/*
 * Shows one checkbox per map, labelled with a shortened "TypeName". The checked state lives in
 * mChecked, keyed by "TypeNum", rather than in the views, so it survives recycling. Each box's tag
 * holds its "TypeNum", and the shared listener from setOnClickedListener can read it on a click.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TypeAdapter extends RecyclerView.Adapter {
    private ArrayList<HashMap<String,String>> mData;
    private LayoutInflater mInFlater;
    private int mResource;
    private int[] mTo;
    private View.OnClickListener mListener;
    /**
     * Holds the "TypeNum" of every checked row; rows with the same TypeNum share one checked
     * state.
     */
    private HashSet<String> mChecked=new HashSet<>();

    public TypeAdapter(Context context, ArrayList<HashMap<String,String>> data, int resource, int[] to){
        mData=data;
        mInFlater=LayoutInflater.from(context);
        mResource=resource;
        mTo=to;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=mInFlater.inflate(mResource,parent,false);
        TypeAdapter.ViewHolder viewHolder=new TypeAdapter.ViewHolder(view);
        // Only mTo[0] is used, and it must name a CheckBox in mResource.
        viewHolder.checkItem=view.findViewById(mTo[0]);
        return viewHolder;
    }

    public void setOnClickedListener(View.OnClickListener listener){
        mListener=listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CheckBox checkBox=((ViewHolder)holder).checkItem;
        final String typeNum = mData.get(position).get("TypeNum");
        String typeName = mData.get(position).get("TypeName");
        // Labels longer than 4 characters are cut: "Chemistry" (9 characters) becomes "Chem...",
        // while "Math" stays whole; a null TypeName throws NullPointerException.
        checkBox.setText(typeName.length()>4?(typeName.substring(0,4)+"..."):typeName);
        checkBox.setTag(mData.get(position).get("TypeNum"));
        // Detached before setChecked, otherwise restoring a recycled box's state would fire the
        // previous row's listener and add or remove the wrong TypeNum.
        checkBox.setOnCheckedChangeListener(null);
        if (mChecked.contains(typeNum)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // Attached only after the state is restored, so it records just user changes for this
        // row's TypeNum.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) mChecked.add(typeNum); else mChecked.remove(typeNum);
            }
        });
        // CompoundButton toggles before calling the click listener, so mChecked is already updated
        // when mListener runs.
        checkBox.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkItem;

        private ViewHolder(View itemView){
            super(itemView);
        }
    }
}
