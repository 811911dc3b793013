/*
 * Validates names against two script patterns and 18-character ID numbers by weighted checksum.
 */
package cn.org.bjca.identifycore.util;

import java.util.regex.Pattern;

/**
 * 姓名与居民身份证号码校验
 */
public class IdCardValidator {

    /**
     * Either 2 to 30 CJK ideographs or middle dots, or a Latin letter followed by 1 to 59 letters,
     * spaces, middle dots or periods.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,30}$|^[A-Za-z][A-Za-z ·.]{1,59}$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /**
     * 18 位号码：前 17 位数字，末位为 GB 11643 校验码（数字或大写 X）
     */
    public static boolean isValidIdNumber(String id) {
        if (id == null || !id.matches("^\\d{17}[\\dX]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: 11010519491231002X gives a sum of 167, 167 % 11 = 2, and CHECK_CODES index 2 is
        // X, so it passes; a lowercase x already fails the pattern.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /**
     * 右补 0 到指定长度
     */
    public static String padTo(String text, int length) {
        StringBuilder builder = new StringBuilder(text);
        while (builder.length() < length) {
            builder.append('0');
        }
        return builder.toString();
    }
}
