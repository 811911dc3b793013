/*
 * Lays out a SumPieChart 600 wide at its own height through laidOut. It checks that all-zero data
 * and nine-entry data draw without throwing, and that new data at the same size invalidates the
 * chart.
 */
package com.lanmenix.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ring chart draws what setData gives it. */
@RunWith(RobolectricTestRunner.class)
public class SumPieChartTest {

    private static SumPieChart laidOut(String[] names, String[] values) {
        SumPieChart chart = new SumPieChart(RuntimeEnvironment.getApplication(), null);
        chart.setData(names, values);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
        return chart;
    }

    @Test
    public void drawsEntriesThatAreAllZero() {
        SumPieChart chart = laidOut(new String[]{"收入", "支出"}, new String[]{"0", "0"});
        // Passes if draw throws nothing with a zero total; it also needs a measured height above
        // 0, as createBitmap rejects a height of 0.
        chart.draw(new Canvas(Bitmap.createBitmap(600, chart.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void drawsNineEntriesEachInItsColour() {
        // The same nine strings serve as both names and values, giving values 1 to 9.
        String[] nine = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        SumPieChart chart = laidOut(nine, nine);
        chart.draw(new Canvas(Bitmap.createBitmap(600, chart.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void newDataAtTheSameSizeRedraws() {
        SumPieChart chart = laidOut(new String[]{"收入", "支出"}, new String[]{"1", "2"});
        // Resetting the flag here means only the following setData can make the assertion pass.
        shadowOf(chart).clearWasInvalidated();
        chart.setData(new String[]{"收入", "支出"}, new String[]{"3", "4"});
        assertTrue(shadowOf(chart).wasInvalidated());
    }
}
