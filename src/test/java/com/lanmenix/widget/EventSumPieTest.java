/*
 * Checks that EventSumPie invalidates itself when setData gets new values while its size stays the
 * same.
 */
package com.lanmenix.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two-slice chart redraws for new days. */
@RunWith(RobolectricTestRunner.class)
public class EventSumPieTest {

    @Test
    public void newDaysAtTheSameSizeRedraw() {
        EventSumPie pie = new EventSumPie(RuntimeEnvironment.getApplication(), null);
        pie.setData("1", "2");
        // Width is exactly 600; a height spec of 0 is UNSPECIFIED with size 0, so the view picks
        // its own height.
        pie.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        pie.layout(0, 0, pie.getMeasuredWidth(), pie.getMeasuredHeight());
        // Cleared so that only the second setData can set the flag.
        shadowOf(pie).clearWasInvalidated();
        pie.setData("3", "4");
        assertTrue(shadowOf(pie).wasInvalidated());
    }
}
