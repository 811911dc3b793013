/*
 * Keeps bitmaps by key behind soft references, so the collector may reclaim them under memory
 * pressure. get returns null both for an unknown key and for a reclaimed bitmap, and put replaces
 * any earlier entry.
 */
package com.lanmenix.utility;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
    private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public Bitmap get(String key) {
        if (!cache.containsKey(key)) {
            return null;
        }
        SoftReference<Bitmap> reference = cache.get(key);
        return reference.get();
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, new SoftReference<>(bitmap));
    }
}
