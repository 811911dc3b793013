/*
 * Percent-encoding and decoding built on URLEncoder and URLDecoder. encodeURIComponent keeps
 * !'()*~ as they are, and encodeURI also keeps URL delimiters such as ; / ? : @ & = + $ , #.
 * Letters, digits and -_.* also pass through unchanged, because URLEncoder never encodes them.
 * Both encoders go through encode, which works one code point at a time.
 */
package com.chinamobile.mcloud.sdk.opencontent.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 与网页一致的URL编解码（encodeURIComponent/encodeURI/decodeURIComponent）
 */
public class EncodingUtil {

    public static String decodeURIComponent(String text) {
        try {
            // Plus signs are escaped first because URLDecoder would turn them into spaces; for
            // example, "a+b%20c" becomes "a+b c". A malformed escape throws
            // IllegalArgumentException, and then the input is returned unchanged.
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String encodeURIComponent(String text) {
        return encode(text, "!'()*~");
    }

    public static String encodeURI(String text) {
        return encode(text, "!'()*~;/?:@&=+$,#");
    }

    /**
     * 按UTF-8编码，keep中的字符保持原样
     */
    private static String encode(String text, String keep) {
        // A null input encodes to "" rather than failing.
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // The loop steps by code point so a surrogate pair is encoded as one character; for
        // example, "é" becomes "%C3%A9".
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String c = new String(Character.toChars(cp));
            i += c.length();
            if (keep.contains(c)) {
                result.append(c);
            } else {
                try {
                    // URLEncoder writes a space as +, which becomes %20 here; a literal + was
                    // already turned into %2B, so it is not affected. For example, "a b" becomes
                    // "a%20b".
                    result.append(URLEncoder.encode(c, "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    result.append(c);
                }
            }
        }
        return result.toString();
    }
}
