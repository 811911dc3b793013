/*
 * Reports by reflection whether any checked String field of an object is null or empty, stopping
 * at the first one.
 */
package cn.org.bjca.signet.component.ocr.util;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 识别信息是否有空项
 */
public class CardInfoChecker {

    /**
     * 人像面各项（签发机关、有效期属国徽面，不查）
     */
    public static boolean hasEmptyField(Object info) throws IllegalAccessException {
        // Only the object's own declared fields are read, not inherited ones; for example, an
        // IDCardInfo with folk unset returns true.
        for (Field field : info.getClass().getDeclaredFields()) {
            if (field.getType() != String.class || "issue".equals(field.getName()) || "period".equals(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            if (TextUtils.isEmpty((String) field.get(info))) {
                return true;
            }
        }
        return false;
    }
}
