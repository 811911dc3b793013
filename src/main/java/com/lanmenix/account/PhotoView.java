/*
 * Shows the account photo. It Base64-decodes the Photo value that helper.getValue returns for
 * GetAccPhoto and turns the bytes into a bitmap; this screen sends no request of its own.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

public class PhotoView extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        ActivityHelper helper = new ActivityHelper(this);
        helper.setTitle("我的头像");
        ImageView image = (ImageView)findViewById(R.id.photo_view_im);
        String photo = helper.getValue("GetAccPhoto", "Photo");
        byte[] imageBytes = Base64.decode(photo, Base64.DEFAULT);
        image.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
    }

}
