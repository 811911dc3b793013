/*
 * Converts objects to XML strings and back with Simple XML's Persister. Failures are logged and
 * return "" or null instead of throwing. isXMl is a cheap check on whether text looks like XML.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.text.TextUtils;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;

/**
 * XML 与对象互转（Simple XML）
 */
public class XmlUtil {
    private static final String TAG = "XmlUtil";

    public static String Object2XmlString(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(obj, writer);
            return writer.toString();
        } catch (Exception e) {
            Logger.e(TAG, "Object2XmlString: " + e);
            return "";
        }
    }

    public static <T> T xml2Object(String xml, Class<T> clazz) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            // false turns off strict mode, so elements and attributes without a matching field are
            // ignored instead of failing the read.
            return new Persister().read(clazz, xml, false);
        } catch (Exception e) {
            Logger.e(TAG, "xml2Object: " + e);
            return null;
        }
    }

    public static boolean isXMl(String text) {
        // Checks only the first non-whitespace character, so "  <a/>" is true; nothing is parsed.
        return text != null && text.trim().startsWith("<");
    }
}
