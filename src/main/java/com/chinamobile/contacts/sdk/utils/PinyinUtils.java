/*
 * Converts Chinese names to lowercase Latin text through one shared ICU transliterator, built on
 * first use.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.Context;
import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音（用于联系人按拼音排序），使用系统ICU的Han-Latin转换
 */
public class PinyinUtils {

    private static PinyinUtils mInstance;

    private Transliterator mTransliterator;

    private PinyinUtils() {
        // The compound id runs Han to Latin, then Latin-ASCII to drop tone marks, then Lower to
        // make everything lowercase.
        mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    /**
     * The context is not read; the call only makes the transliterator get built early, not on
     * first use.
     */
    public static void init(Context context) {
        getInstance();
    }

    /**
     * Synchronized, so threads calling at the same time still get one instance.
     */
    public static synchronized PinyinUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PinyinUtils();
        }
        return mInstance;
    }

    /**
     * @return 名字的拼音（各字之间以空格分隔），名字为空时返回null
     */
    public String getPinyin(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return mTransliterator.transliterate(name);
    }
}
