/*
 * Abstract base for views that pick a letter by touch. Subclasses report the letter through the
 * protected mListener at the start, move and end of a touch. mListener stays null until it is set,
 * so check it before calling.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可按字母触摸定位的视图
 */
public abstract class TouchView extends View {

    public interface OnTouchLeterChangeListener {
        void onTouchLeterStart(String leter);

        void onTouchLeterMove(String leter);

        void onTouchLeterEnd(String leter);
    }

    protected OnTouchLeterChangeListener mListener;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchLeterChangeListener(OnTouchLeterChangeListener listener) {
        mListener = listener;
    }
}
