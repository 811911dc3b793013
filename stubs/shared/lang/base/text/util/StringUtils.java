/*
 * Replacement for the string helper of the shared.lang library (not served by any registry): the
 * one member the content screens call.
 */
package shared.lang.base.text.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
