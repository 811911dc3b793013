/*
 * Shrinks ViewPager pages vertically by their distance from the centre slot, never going below 0.9
 * of full height.
 */
package com.chinamobile.mcloud.sdk.family.movie.widget.mzbanner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleYTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // Scale is 1 minus the distance, floored at MIN_SCALE: position 0.05 gives 0.95, and
            // position 0.5 gives 0.5, which the max raises to 0.9.
            page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
        } else {
            page.setScaleY(MIN_SCALE);
        }
    }
}
