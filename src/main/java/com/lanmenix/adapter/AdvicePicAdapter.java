/*
 * Shows advice-detail pictures as a read-only grid, one bitmap per row. The ImageView itself is
 * stored as the row's tag so recycled rows skip the lookup. It also carries its own bitmap as a
 * tag, which the shared click handler reads back.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanmenix.easytong.R;
import app.dialog.MagnifierDialog;

import java.util.ArrayList;

/**
 * 意见详情图片的适配器
 */
public class AdvicePicAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Bitmap> picData;
    private Context context;

    private LayoutInflater inflater;

    public AdvicePicAdapter(Context context, ArrayList<Bitmap> data) {
        this.picData = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return picData.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView pic;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.advice_pics_item, parent, false);
            pic = (ImageView) convertView.findViewById(R.id.advice_pics_item_pic);
            // One listener serves every row, so nothing row-specific is captured here; the bitmap
            // tag set in getView identifies the tapped picture.
            pic.setOnClickListener(this);
            convertView.setTag(pic);
        } else {
            pic = (ImageView) convertView.getTag();
        }

        Bitmap bitmap = picData.get(position);
        if (bitmap != null) pic.setImageBitmap(bitmap);
        // The tag is set even when the entry is null, so onClick then sees null and returns
        // without opening a dialog.
        pic.setTag(bitmap);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // A tap opens the tagged bitmap enlarged in a MagnifierDialog.
        Bitmap bitmap = (Bitmap) view.getTag();
        if (bitmap == null) return;
        MagnifierDialog magnifier = new MagnifierDialog(context, bitmap, R.style.AlertTheme);
        magnifier.show();
    }

}
