/*
 * Drives the handwriting input dialog through touch events on its drawing view and checks that
 * confirming is refused until the text is complete. A one-slot array carries the confirm flag out
 * of the anonymous callback, since captured locals must be effectively final. Each stroke is
 * followed by a pause on the main looper so the view can take the character in.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// Per-character handwriting: each pause takes the written character into the editor
@RunWith(RobolectricTestRunner.class)
public class SignatureInputViewTest {

    /**
     * Draws one stroke (down at 20,20, move to 60,70, up at 90,30), then moves the main looper's
     * clock one second forward so tasks the view posted with a delay run before the caller
     * asserts.
     */
    private static void write(SignatureInputView view) {
        view.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 70, 0));
        view.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 30, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void writesEachCharacterThenConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] confirmed = new boolean[1];
        SignatureInputView view = new SignatureInputView(activity, "同意", new SignatureConfig(), new SignatureInputView.Callback() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        view.show();
        write(view);
        assertEquals(1, view.characterList.size());
        View confirm = SignetViews.button(view, "确定");
        confirm.performClick();
        // Idling lets the posted toast appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        assertFalse(confirmed[0]);

        // A second character completes the two-character text; the test expects an editor length
        // of 8 and the done status once it is taken in.
        write(view);
        assertEquals(8, view.textEditor.length());
        assertEquals("输入完成！", view.statusText.getText().toString());
        confirm.performClick();
        assertTrue(confirmed[0] && view.isConfirmed());
    }
}
