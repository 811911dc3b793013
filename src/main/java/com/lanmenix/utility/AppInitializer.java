package com.lanmenix.utility;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Status bar set-up of the screens: light pages get dark status bar icons, dark (immersive)
 * pages light ones.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Activity activity) {
        setStatusBarDark(activity);
    }

    /** Transparent status bar over the page, with light icons (the home header at the top). */
    public static void setStatusBarLight(Activity activity) {
        apply(activity, Color.TRANSPARENT, false);
    }

    /** White status bar with dark icons. */
    public static void setStatusBarDark(Activity activity) {
        apply(activity, Color.WHITE, true);
    }

    public static void setupMessagesPage(Activity activity) {
        setStatusBarDark(activity);
    }

    public static void setupMinePage(Activity activity) {
        setStatusBarLight(activity);
    }

    public static void setImmersiveStatusBar(Activity activity) {
        setStatusBarLight(activity);
    }

    public static void setNormalStatusBar(Activity activity) {
        setStatusBarDark(activity);
    }

    private static void apply(Activity activity, int color, boolean darkIcons) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
