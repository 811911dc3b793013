/*
 * Shows a count as text, capping numbers above 99 at "99+" and showing anything that is not an
 * integer unchanged.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The unread badge: a small round text; numbers above 99 show as "99+".
 */
public class DotText extends TextView {

    public DotText(Context context) {
        super(context);
    }

    public DotText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotNum(String num) {
        int count;
        try {
            // null or text such as "new" throws here and is shown as it is; "150" becomes "99+"
            // and "007" becomes "7".
            count = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            setText(num);
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
