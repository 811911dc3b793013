package com.lanmenix.utility;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmenix.smartandroid.R;

/**
 * Loads a picture from a URL into an ImageView (through Glide); the default picture shows while
 * loading and when it fails.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image).into(imageView);
    }

    public void loadImage(String url, ImageView imageView) {
        load(url, imageView);
    }

    public void display(String url, ImageView imageView) {
        load(url, imageView);
    }

    public void DisplayImage(String url, ImageView imageView) {
        load(url, imageView);
    }
}
