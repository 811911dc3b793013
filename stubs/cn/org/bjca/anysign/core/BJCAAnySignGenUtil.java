package cn.org.bjca.anysign.core;

/**
 * Stand-in for the text helper of the signing SDK's handwriting core: keeps the characters of a
 * text that are to be written by hand (letters, digits and CJK ideographs), drops the rest.
 */
public class BJCAAnySignGenUtil {

    public static String format(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
