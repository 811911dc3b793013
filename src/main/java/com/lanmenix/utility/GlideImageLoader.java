/*
 * Adapts Glide to the image picker's loader interface. It loads images from local file paths and
 * caches them on disk. Previews also show a default drawable while they load and when they fail.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanmenix.smartandroid.R;
import com.lzy.imagepicker.loader.OnImageLoader;

import java.io.File;

public class GlideImageLoader implements OnImageLoader {
  /**
   * Set only by displayImage, so clearMemoryCache does nothing until at least one thumbnail has
   * been shown.
   */
  private transient android.content.Context context;

  @Override
  public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
   context = activity.getApplicationContext();
   RequestOptions options =new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
   // width and height are not passed to Glide, so the ImageView's own size decides the decoded
   // size.
   Glide.with(activity).load(Uri.fromFile(new File(path))).apply(options).into(imageView);
  }

  @Override
  public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
    RequestOptions options =new RequestOptions().error(R.drawable.ic_default_image).placeholder(R.drawable.ic_default_image).diskCacheStrategy(DiskCacheStrategy.ALL);
    Glide.with(activity).load(Uri.fromFile(new File(path))).apply(options).into(imageView);
  }

  @Override
  public void clearMemoryCache() {
    if (context != null) {
      Glide.get(context).clearMemory();
    }
  }
}
