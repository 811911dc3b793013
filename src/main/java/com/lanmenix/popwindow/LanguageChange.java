/*
 * Bottom sheet for choosing Chinese or English. Tapping either option closes the sheet and
 * switches the activity's resource locale. It then stores the choice under the "language"
 * preference key, true for Chinese and false for English, and recreates the activity so its
 * screens load in the new language.
 */
package com.lanmenix.popwindow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.R;

import java.util.Locale;

/**
 * 语言转换提示框
 */
public class LanguageChange implements View.OnClickListener {

    /**
     * Preference key and stored values. CHINESE is public, so other code can compare the stored
     * boolean with it.
     */
    public static final String LANGUAGE = "language";
    public static final boolean CHINESE = true;
    private static final boolean ENGLISH = false;

    private SharedPreferences sharedPreferences;
    private AppCompatDialog dialog;
    private Activity activity;

    public LanguageChange(Activity context) {
        activity = context;
        AppCompatDialog alertDialog = new AppCompatDialog(context, R.style.AlertTheme);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setContentView(R.layout.language_selector);
        window.setWindowAnimations(R.style.bottom_appearence);
        dialog = alertDialog;
        TextView chineseTV = window.findViewById(R.id.language_selector_zh);
        TextView englishTV = window.findViewById(R.id.language_selector_en);
        chineseTV.setOnClickListener(this);
        englishTV.setOnClickListener(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // Any click other than the Chinese option counts as English.
        if (v.getId() == R.id.language_selector_zh) {
            changeLanguage(Locale.CHINA);
            // apply() writes the preference asynchronously, while the in-memory value is updated
            // at once.
            sharedPreferences.edit().putBoolean(LANGUAGE, CHINESE).apply();
        } else {
            changeLanguage(Locale.ENGLISH);
            sharedPreferences.edit().putBoolean(LANGUAGE, ENGLISH).apply();
        }
        // Recreating reloads the activity's views and strings, which updateConfiguration alone
        // does not do for views already on screen.
        activity.recreate();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Sets the locale on the current Configuration and applies it with the current display metrics
     * through updateConfiguration.
     */
    private void changeLanguage(Locale locale) {
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
}
