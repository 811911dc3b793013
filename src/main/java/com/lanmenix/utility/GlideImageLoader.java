package com.lanmenix.utility;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanmenix.smartandroid.R;
import com.lzy.imagepicker.l.a;

import java.io.File;

/**
 * Glide loader for local files. The path is wrapped with Uri.fromFile, so it must be a filesystem
 * path, not a URL.
 */
public class GlideImageLoader implements a {

  @Override
  public void g(Activity activity, String path, ImageView imageView, int width, int height) {
   RequestOptions options =new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a);
   Glide.with(activity).load(Uri.fromFile(new File(path))).apply(options).into(imageView);
  }

  @Override
  public void i(Activity activity, String path, ImageView imageView, int width, int height) {
    RequestOptions options =new RequestOptions().h(R.drawable.ic_default_image).S(R.drawable.ic_default_image).diskCacheStrategy(DiskCacheStrategy.a);
    Glide.with(activity).load(Uri.fromFile(new File(path))).apply(options).into(imageView);
  }
}
