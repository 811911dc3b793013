/*
 * Converts between Base64 text and Bitmaps, and starts the camera or picker activities from a
 * fragment. The results come back to the fragment's onActivityResult under the two request codes.
 */
package com.lanmenix.utility;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as Base64 text (the servers send and take them so), and the camera and gallery
 * intents of the avatar.
 */
public final class ImageUtils {
    /**
     * Callers compare these codes in onActivityResult to tell a taken photo from a chosen one.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_CHOOSE_PHOTO = 2;

    private ImageUtils() {
    }

    public static Bitmap decodeBitmap(String base64) {
        if (StringUtil2.isEmpty(base64)) {
            // Empty input gives null without decoding.
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Returns null when the bytes are not a picture; malformed Base64 is caught below and
            // also gives null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap stringToBitmap(String base64) {
        return decodeBitmap(base64);
    }

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail and produces the largest output; JPEG holds no
        // transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static void takePhoto(Fragment fragment) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public static void choosePhoto(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }
}
