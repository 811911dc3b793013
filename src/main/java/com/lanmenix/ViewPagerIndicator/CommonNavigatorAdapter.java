package com.lanmenix.ViewPagerIndicator;

import android.content.Context;

/**
 * Gives the navigator its tab titles and the indicator.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
