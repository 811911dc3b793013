/*
 * Opens KeyBoardDialog with fixed key sets and options. The number and black boards show shuffled
 * digits at the bottom, unencrypted. The full board shows every symbol unshuffled at caller
 * offsets. The two normal boards take encryption and shuffling from the caller, and only the
 * full-screen one sets FLAG_FULLSCREEN.
 */
package cn.org.bjca.signet.component.keyboard.util;

import android.content.Context;

import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;

/**
 * 弹出各类安全键盘
 */
public class KeyBoardLauncher {

    private static final String DIGITS = "0123456789";
    /**
     * LETTERS is 26 lowercase letters plus digits, 36 keys; SYMBOLS adds 26 uppercase letters and
     * 17 punctuation marks, 79 keys.
     */
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz" + DIGITS;
    private static final String SYMBOLS = LETTERS + "ABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^&*()-_=+.,?";

    public static void showNormalBoard(Context context, int x, int y, boolean encrypted, boolean randomed, KeyBoardBaseCallBack callBack) {
        new KeyBoardDialog(context, LETTERS, x, y, false, false, encrypted, randomed, callBack).show();
    }

    public static void showNormalBoardFullScreen(Context context, int x, int y, boolean encrypted, boolean randomed, KeyBoardBaseCallBack callBack) {
        new KeyBoardDialog(context, LETTERS, x, y, true, false, encrypted, randomed, callBack).show();
    }

    public static void showNumberBoard(Context context, KeyBoardBaseCallBack callBack) {
        new KeyBoardDialog(context, DIGITS, 0, 0, false, false, false, true, callBack).show();
    }

    public static void showFullBoard(Context context, int x, int y, KeyBoardBaseCallBack callBack) {
        new KeyBoardDialog(context, SYMBOLS, x, y, false, false, false, false, callBack).show();
    }

    public static void showBlackBoard(Context context, KeyBoardBaseCallBack callBack) {
        new KeyBoardDialog(context, DIGITS, 0, 0, false, true, false, true, callBack).show();
    }
}
