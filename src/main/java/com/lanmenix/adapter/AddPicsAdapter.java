/*
 * Backs a grid of picked pictures, capped at three. Each bitmap slot shows the picture and a
 * delete button. While fewer than three are picked, one more slot after them shows an add icon. A
 * delete tap reads the slot position stored on the button and hands it to the
 * OnPicDeletedListener. The adapter never edits the list itself, so removing the bitmap is left to
 * that listener.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnPicDeletedListener;

import java.util.ArrayList;

/**
 * 添加意见中图片的适配器
 */
public class AddPicsAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Bitmap> picData;
    private OnPicDeletedListener listener;

    private LayoutInflater inflater;

    public AddPicsAdapter(Context context, ArrayList<Bitmap> data, OnPicDeletedListener listener) {
        this.picData = data;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Adds one slot for the add icon until the list holds three pictures: 0 pictures give 1
        // slot, 2 give 3, and 3 give 3.
        return picData.size() == 3 ? 3 : picData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return picData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.make_advice_pics_item, parent, false);
            holder.pic = (ImageView) convertView.findViewById(R.id.make_advice_pics_item_pic);
            holder.delete = (ImageButton) convertView.findViewById(R.id.make_advice_pics_item_delete);
            // One click listener serves every row's delete button; the row is told apart only by
            // the position tag set further down.
            holder.delete.setOnClickListener(this);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        if (position == picData.size()) {  // 未满3张时最后一格显示添加图标
            holder.pic.setImageResource(R.drawable.add_picture);
            holder.delete.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = picData.get(position);
            if (bitmap != null) {
                holder.pic.setImageBitmap(bitmap);
                holder.delete.setVisibility(View.VISIBLE);
                // The tag is rewritten on every bind because a recycled row reuses the same
                // button, and onClick reads this position back.
                holder.delete.setTag(position);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        listener.onPicDeleted(pos);
    }

    private class ViewHolder {
        ImageView pic;
        ImageButton delete;
    }
}
