/*
 * Starts MessageDetail directly with four extras and checks that the title, author and time land
 * in their text views and that the click target is loaded into the content WebView. It needs no
 * server or login, because Robolectric's WebView shadow only records the URL.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message detail page (nothing in the app opens it): given a message's fields it shows them and loads its target. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    @Test
    public void showsTheMessageAndLoadsItsTarget() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetail.class)
                .putExtra("message_title", "选课通知").putExtra("dept_name", "教务处")
                .putExtra("create_time", "2026-12-12 10:30:00").putExtra("message_click_target", "http://127.0.0.1/api/h5/courses");
        // setup runs create, start and resume, so the views are filled before the asserts.
        MessageDetail detail = Robolectric.buildActivity(MessageDetail.class, intent).setup().get();
        assertEquals("选课通知", ((TextView) detail.findViewById(R.id.message_detail_title)).getText().toString());
        assertEquals("教务处", ((TextView) detail.findViewById(R.id.message_detail_author)).getText().toString());
        assertEquals("2026-12-12 10:30:00", ((TextView) detail.findViewById(R.id.message_detail_time)).getText().toString());
        WebView content = detail.findViewById(R.id.message_detail_content);
        // The click target must be loaded unchanged as the content's URL.
        assertEquals("http://127.0.0.1/api/h5/courses", shadowOf(content).getLastLoadedUrl());
    }
}
