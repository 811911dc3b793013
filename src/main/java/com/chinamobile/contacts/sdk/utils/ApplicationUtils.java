/*
 * Static helpers for device identity, telephony, network state, display unit conversion, hashing,
 * text filtering and repair of mis-decoded strings. Most methods read a system service from the
 * passed Context or a Build field, and return a fallback such as "" or "unknown" when the value is
 * missing. The only shared mutable state is the isOPhone flag, which isOphone fills from
 * getMobileManufacturer on its first call. getStringOfGarbled relies on isGarbled to decide
 * whether to decode again and recurse.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationUtils {
    private static final String ANDROID_CLIENT_ID = "4";
    /**
     * 短信的快捷方式
     */
    public static final String SMS_SHORTCUT = "sms_shortcut";
    /**
     * 通讯录的快捷方式
     */
    public static final String CONTACTS_SHORTCUT = "contacts_shortcut";
    /**
     * 打电话的快捷方式
     */
    public static final String DIAL_SHORTCUT = "dial_shortcut";
    /**
     * 彩云的快捷方式
     */
    public static final String CAIYUN_SHORTCUT = "caiyun_shortcut";
    private static final String TAG = "ApplicationUtils";
    // 是否为OPhone手机，首次调用isOphone()时判断
    private static Boolean isOPhone = null;
    private static String versionName;

    public static void closeCursor(Cursor cursor) {
        // A null cursor is ignored, and exceptions from close are printed and swallowed, so this
        // method never throws.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Hashes msg with the named MessageDigest algorithm and returns two lowercase hex characters
     * per digest byte; an unknown algorithm returns "" instead of throwing.
     */
    public static String encrypt(String algorithm, String msg) {
        StringBuilder sb = new StringBuilder();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // getBytes with no argument uses the platform default charset, so non-ASCII input hashes
        // by that encoding.
        messageDigest.update(msg.getBytes());
        byte[] bytes = messageDigest.digest();
        int tt;
        for (byte b : bytes) {
            tt = b;
            // The mask maps the signed byte to 0..255, so byte -1 becomes 255 and is written as
            // "ff".
            tt = tt & 0xff;
            // Values below 16 would give a single hex digit, so the leading zero keeps every byte
            // two characters wide: 10 becomes "0a".
            if (tt < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(tt));
        }
        return sb.toString();
    }

    public static String filterString(CharSequence source) {
        String extraCharRegex = "[^\\w\u4e00-\u9fa5\uff0c\u3002\uff1b\uff1a\u3001,.:;]+";
        // Underscores count as word characters under \w, so they are stripped here first; for
        // example, "a_b!c" ends up as "abc".
        CharSequence tmp = source.toString().replace("_", "");
        Pattern commerioal_search = Pattern.compile(extraCharRegex);
        return commerioal_search.matcher(tmp).replaceAll("");
    }

    /**
     * Returns n random decimal digits. n <= 0 gives "".
     */
    public static String generateString(int n) {
        StringBuilder tt = new StringBuilder();
        // Each call creates a new unseeded Random, and each position is an independent digit from
        // 0 to 9, so leading zeros are possible, as in "0371" for n = 4.
        Random rand = new Random();
        for (int i = 0; i < n; i++) {
            tt.append(rand.nextInt(10));
        }
        return tt.toString();
    }

    public static String getClientId() {
        return ANDROID_CLIENT_ID;
    }

    /**
     * 调用系统的管理器,获取手机的IMEI号 需要权限：android.permission.READ_PHONE_STATE
     */
    public static String getDeviceIMEI(Context context) {

        TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String Imei = "";
        // A null or empty device id leaves the result as "", so this method returns "" rather than
        // null.
        if (!TextUtils.isEmpty(telephonymanager.getDeviceId())) {
            Imei = telephonymanager.getDeviceId();
        }
        return Imei;
    }

    /**
     * 调用系统的管理器获取手机的IMEI和IMSI，以"|"分隔 需要权限：android.permission.READ_PHONE_STATE
     */
    public static String getIMEIAndIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mIMEI = "";
        String mIMSI = "";
        StringBuilder sb = new StringBuilder();
        // The result always contains exactly one '|': "IMEI|IMSI" when both are present, with any
        // missing part left empty, down to just "|".
        if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
            mIMEI = telephonyManager.getDeviceId();
        }
        if (!TextUtils.isEmpty(telephonyManager.getSubscriberId())) {
            mIMSI = telephonyManager.getSubscriberId();
            sb.append(mIMEI).append('|').append(mIMSI);
        } else {
            sb.append(mIMEI).append('|');
        }
        return sb.toString();
    }

    public static String getPhoneMark(Context context) {
        return "";
    }

    /**
     * 获取手机品牌
     */
    public final static String getMobileBrand() {
        String brand = android.os.Build.BRAND;
        // Only an exact empty string is mapped to "unknown".
        if ("".equals(brand)) {
            brand = "unknown";
        }
        return brand;
    }

    /**
     * 获取生产厂家
     */
    public final static String getMobileManufacturer() {
        String man = android.os.Build.MANUFACTURER;
        // Compares case-insensitively by upper-casing. When the manufacturer reads unknown, the
        // model is used instead, and the result is upper-cased either way, so model "Nexus 5"
        // yields "NEXUS 5".
        if (man.toUpperCase().equals("UNKNOWN")) {
            man = getMobileModel();
        }

        return man.toUpperCase();
    }

    public static String getMobileModel() {
        return android.os.Build.MODEL;
    }

    public static String getMacAddress(Context context) {
        return "unknown";
    }

    /**
     * Re-reads str's ISO-8859-1 bytes as UTF-8 while isGarbled reports it garbled and loopTimes is
     * non-negative. Each recursion decrements loopTimes, so at most loopTimes + 1 decodes happen;
     * loopTimes 0 allows one. Returns null if a charset is unsupported.
     */
    public static String getStringOfGarbled(String str, int loopTimes) {
        String result = null;
        if (isGarbled(str) && loopTimes >= 0) {

            try {
                result = new String(str.getBytes("iso8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            return getStringOfGarbled(result, --loopTimes);

        } else {
            result = str;
        }
        return result;
    }

    /**
     * 调用系统的管理器,获取手机的IMSI 需要权限：android.permission.READ_PHONE_STATE
     */
    public static String getSubscriberId(Context context) {

        TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String Imsi = telephonymanager.getSubscriberId();

        // A null or empty IMSI becomes "unknown", whereas getDeviceIMEI returns "" for a missing
        // IMEI.
        if (TextUtils.isEmpty(Imsi)) {
            Imsi = "unknown";
        }

        return Imsi;
    }

    /**
     * 获取当前手机系统版本号
     *
     * @return 系统版本号
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isCMCCPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        // Only the last 11 characters are checked, so "+8613912345678" is tested as "13912345678".
        if (phone.length() > 11) {
            phone = phone.substring(phone.length() - 11);
        }

        boolean bool;
        // Requires 1 followed by one of 34-39, 47, 50-52, 57-59, 82, 83, 87 or 88, and then
        // exactly eight digits.
        String cmcc = "^1(3[4-9]|47|5[012789]|8[2378])\\d{8}$";

        Pattern pattern = Pattern.compile(cmcc);
        Matcher matcher = pattern.matcher(phone);
        bool = matcher.matches();
        // This one number matches the pattern but is excluded explicitly.
        if (phone.equals("13800138000")) {
            bool = false;
        }
        return bool;
    }

    @SuppressWarnings("deprecation")
    public static boolean isChinaMobileNet(Context context) {
        boolean bool = false;
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorNumic = telManager.getSimOperator();
        String mnc = "";
        String mcc = "";
        // The operator string is read as a three-digit MCC followed by the MNC. Only the first two
        // MNC digits are compared, and a string shorter than five characters leaves mcc empty,
        // which yields false.
        if ((operatorNumic != null) && (operatorNumic.length() > 4)) {
            mcc = operatorNumic.substring(0, 3);
            mnc = operatorNumic.substring(3, 5);
        }
        if (mcc.equals("460")) {
            if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
                bool = true;
            }

        }
        return bool;
    }

    public static boolean isExternalStorageAvailable() {
        // A read-only mount reports a different state, so it returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断字符串是否是乱码
     */
    public static boolean isGarbled(String tmp) {
        char[] comparator = tmp.toCharArray();
        int t = 0;
        for (char c : comparator) {
            // 63 is the '?' character. A non-empty string made up only of '?' counts as garbled.
            if (c == 63) {
                t++;
            }
        }
        if (t > 0 && t == comparator.length) {
            return true;
        }
        try {
            // Encoding to ISO-8859-1 turns characters outside Latin-1 into '?', so such characters
            // or a literal '?' mean not garbled. Pure ASCII also means not garbled. Any other byte
            // at or above 128 means garbled: "Ã©" gives negative bytes and returns true, while "中"
            // returns false. An empty string returns false.
            byte[] array = tmp.getBytes("iso8859-1");

            int ti = 0;
            for (byte g : array) {
                byte test = g;
                if (test == 63) {
                    return false;
                }
                if (test >= 0) {
                    ti++;
                }
            }
            if (ti == array.length) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {

            // An unsupported charset falls through and returns true.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @return true 表示开启
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true if any network reports CONNECTED; a null manager or null array gives
            // false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否为OPhone手机
     */
    public static boolean isOphone() {
        if (isOPhone == null) {
            // The result is cached, so later changes to the manufacturer value are not seen.
            isOPhone = getMobileManufacturer().contains("OPHONE");
        }
        return isOPhone;
    }

    public static boolean isPhoneNumber(String phoneNum) {
        String phoneregex = "^1([358])\\d{9}$";
        Pattern phonepattern = Pattern.compile(phoneregex);
        Matcher phonematcher = phonepattern.matcher(phoneNum);
        boolean result = phonematcher.matches();
        // An 11-digit number starting with 13, 15 or 18 passes. Any string starting with "147"
        // also passes, with no length or digit check.
        return phoneNum.startsWith("147") || result;
    }

    /**
     * 小米
     */
    private static boolean isXiaoMi() {
        String manufacturer = Build.BRAND;
        // Lower-casing makes the brand check case-insensitive, and contains matches the literal
        // anywhere in the brand.
        manufacturer = manufacturer.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * 得到设备的宽度
     */
    @SuppressWarnings("deprecation")
    public static int phoneWidth(Context context) {
        int phoneW = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels is taken from the default display's current metrics, in pixels.
        wm.getDefaultDisplay().getMetrics(dm);

        phoneW = dm.widthPixels;
        return phoneW;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds like dip2px: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, so 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 拨号
     */
    private static void dialNumberForXiaoMi(Context context, String phoneNumber) {
        Intent dialIntent = new Intent(Intent.ACTION_VIEW);
        // Names the dialer activity class explicitly; if that component is not installed,
        // startActivity throws ActivityNotFoundException.
        dialIntent.setClassName("com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer");
        dialIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(dialIntent);
    }
}
