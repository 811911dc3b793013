/*
 * Searches a dialog's view tree for the button showing a given text, so tests can click it the way
 * a user would.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Finds a dialog's button by its word. */
final class SignetViews {

    static Button button(Dialog dialog, String word) {
        return find(dialog.getWindow().getDecorView(), word);
    }

    /**
     * Depth-first, children in index order; returns the first Button whose text equals word as
     * characters, or null when none does.
     */
    private static Button find(View view, String word) {
        if (view instanceof Button && word.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), word);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
