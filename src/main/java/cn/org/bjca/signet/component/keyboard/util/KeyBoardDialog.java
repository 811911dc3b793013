/*
 * Collects a secret from on-screen buttons instead of the system input method. The constructor
 * builds a masked display and one button per character of keys, optionally shuffled, then delete,
 * cancel and confirm. Key presses edit the buffer and redraw the dots. Cancel and confirm go
 * through finish, which dismisses the dialog and reports one KeyResultBean.
 */
package cn.org.bjca.signet.component.keyboard.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.coss.impl.util.CryptoUtils;

/**
 * 安全键盘：按键可乱序，输入只显示为圆点，不经过系统输入法
 */
class KeyBoardDialog extends Dialog {

    /**
     * Holds the typed characters as plain text until finish; only the display is masked.
     */
    private final StringBuilder input = new StringBuilder();
    private final KeyBoardBaseCallBack callBack;
    private final boolean encrypted;
    private final TextView display;
    /**
     * Set by the first finish, so a second tap on cancel or confirm reports nothing.
     */
    private boolean done;

    KeyBoardDialog(Context context, String keys, int x, int y, boolean fullScreen, boolean black,
                   boolean encrypted, boolean randomed, KeyBoardBaseCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.encrypted = encrypted;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int fg = black ? Color.WHITE : Color.BLACK;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(black ? Color.rgb(33, 33, 33) : Color.rgb(238, 238, 238));
        display = new TextView(context);
        display.setTextColor(fg);
        display.setGravity(Gravity.CENTER);
        display.setTextSize(24);
        root.addView(display);
        List<String> keyList = new ArrayList<String>();
        for (char c : keys.toCharArray()) {
            keyList.add(String.valueOf(c));
        }
        // Only the character keys are shuffled, with SecureRandom; delete, cancel and confirm are
        // always appended last in that order.
        if (randomed) {
            Collections.shuffle(keyList, new SecureRandom());
        }
        GridLayout grid = new GridLayout(context);
        // More than ten keys give ten columns, otherwise five. Example: ten digits fill two rows
        // of five, and the three control buttons form a third; 36 keys fill three rows of ten plus
        // six, and the controls make that fourth row nine.
        grid.setColumnCount(keys.length() > 10 ? 10 : 5);
        for (final String key : keyList) {
            addKey(grid, key, fg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input.append(key);
                    refresh();
                }
            });
        }
        addKey(grid, "删除", fg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete on an empty buffer does nothing.
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    refresh();
                }
            }
        });
        addKey(grid, "取消", fg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        addKey(grid, "确定", fg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        root.addView(grid);
        setContentView(root);
        // With cancel disabled, the back key cannot close the keyboard without producing a result.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Offsets of zero and zero dock the keyboard at the bottom. Any other pair places it
            // from the top-start corner; for example x 0 and y 300 puts it 300 pixels down at the
            // leading edge.
            params.gravity = (x == 0 && y == 0) ? Gravity.BOTTOM : Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y;
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.setAttributes(params);
        }
    }

    private void addKey(GridLayout grid, String text, int color, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(listener);
        grid.addView(button);
    }

    private void refresh() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            dots.append('●');
        }
        // One dot per character, so only the length is shown.
        display.setText(dots);
    }

    private void finish(boolean cancel) {
        if (done) {
            return;
        }
        done = true;
        dismiss();
        KeyResultBean result = new KeyResultBean();
        result.setCancel(cancel);
        result.setEncrypted(encrypted);
        if (!cancel) {
            String value = input.toString();
            // When encrypted, the UTF-8 bytes are hashed with SM3 and the digest is Base64
            // encoded; otherwise the plain text is returned. Confirming an empty input is not
            // blocked.
            result.setValue(encrypted ? Base64.encodeToString(CryptoUtils.sm3(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) : value);
        }
        callBack.onKeyResult(result);
    }
}
