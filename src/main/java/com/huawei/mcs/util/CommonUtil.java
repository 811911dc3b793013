/*
 * Static helpers for a client that talks to a server in XML. They build XML fragments (CDATA
 * wrapping, item lists, tag-per-entry maps), build a Base64 authorization token, and find the
 * device's IPv4 address. They also compute MD5 digests of strings and files, format timestamps,
 * classify file names into media types, and check strings for reserved path characters or CJK
 * text. The methods share no state apart from the lazily built file-type table, which is guarded
 * by synchronized getTypeByFileName.
 */
package com.huawei.mcs.util;

import android.text.TextUtils;
import android.util.Base64;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.utils.FileUtil;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonUtil {
    /**
     * Upper-case digits, so toHexString and everything built on it (getMD5File,
     * MessageDigestUtil.MD5) produce upper-case hex.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F'};

    public static final String DEF_IP = "127.0.0.1";

    public static final String TAG = "CommonUtil";
    public static final String SYSTEMNAME = "mobile:";

    /**
     * Built on first use inside synchronized getTypeByFileName and only read after that.
     */
    private static Map<String, String> fileTypeMap = null;

    /**
     * 字符串数据扩展，增加<![CDATA[ ]]> 标记
     *
     * @param text
     * @return
     */
    public static String addCDATA(String text) {
        // Both null and "" produce an empty string rather than an empty CDATA section.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            // A literal "]]>" would end the section early, so it is split across two sections.
            // Example: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>", which an XML parser reads
            // back as "a]]>b".
            text = text.replaceAll("]]>", "]]]]><![CDATA[>");
            StringBuffer strBuff = new StringBuffer();
            strBuff.append("<![CDATA[").append(text).append("]]>");
            return strBuff.toString();
        }
    }

    /**
     * 构建http请求，打包item标签
     *
     * @param list
     * @return
     */
    public static String addItemData(List<String> list) {
        // Elements are inserted unescaped; an empty list gives "".
        StringBuffer concatStr = new StringBuffer();
        for (String iterable_element : list) {
            concatStr.append("<item>").append(iterable_element).append("</item>");
        }
        return concatStr.toString();
    }

    /**
     * Same check as containSpecialStrs except that "/" is allowed, so a value containing directory
     * separators passes.
     */
    public static boolean containPathSpecialStrs(String s) {
        String[] specialStrs = {"\\", ":", "*", "?", "\"", "<", ">", "|"};
        for (int i = 0; i < specialStrs.length; i++) {
            if (s.contains(specialStrs[i])) {
                return true;
            }
        }
        return false;
    }

    // 判断是否包含特殊字符
    public static boolean containSpecialStrs(String s) {
        String[] specialStrs = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|"};
        for (int i = 0; i < specialStrs.length; i++) {
            if (s.contains(specialStrs[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拷贝数组
     *
     * @param orgArray 原数组
     * @param offset   起始位置
     * @param length   数组长度
     * @return
     */
    public static String[] copyArray(String[] orgArray, int offset, int length) {
        // Only length is capped, at the array size; offset + length must still be within orgArray.
        // Example: a length-5 array with offset 2 and length 3 copies indices 2 to 4.
        if (length > orgArray.length) {
            length = orgArray.length;
        }
        String[] desArray = new String[length];
        for (int i = 0; i < desArray.length; i++) {
            desArray[i] = orgArray[i + offset];
        }
        return desArray;
    }

    /**
     * 获取BASE64之后的Token
     *
     * @param userId 用户id
     * @param acct   MSISDN
     * @return
     */
    public static String getBase64Token(String userId, String acct) {
        // If either argument is null the method returns null instead of a token.
        String token = null;
        if (userId == null || acct == null) {
            return token;
        }
        StringBuilder auth = new StringBuilder();
        auth.append(SYSTEMNAME).append(acct);
        auth.append(":" + userId);
        // The encoded text is "mobile:" + acct + ":" + userId, so acct "a" and userId "u1" encode
        // "mobile:a:u1"; NO_WRAP keeps the Base64 output on one line with no trailing newline.
        token = Base64.encodeToString(auth.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return token;
    }

    /**
     * 获取本地ip
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // log tag
        final String ltag = "TEPDemoActivity";

        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // Every interface and address is visited, and each match overwrites ip, so the
                // result is the last non-loopback IPv4 address found.
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.e(ltag, "SocketException");
        }

        if (StringUtil.isNullOrEmpty(ip)) {
            ip = DEF_IP;
        }

        return ip;
    }

    public static String getMD5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // 定义md5加密
            messageDigest.update(str.getBytes());

            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            // 将加密后的每个字节转化成十六进制，一共16个字节（byte），即32位字符串
            for (int i = 0; i < byteArray.length; i++) {
                // Adding 256 to a negative byte gives its unsigned value in 0..255. For example,
                // byte -1 becomes 255 and is written "ff".
                int ii = byteArray[i];
                if (ii < 0)
                    ii += 256;
                // Pads single-digit values with a leading zero so each byte takes two characters.
                // The output is lower-case hex, unlike getMD5File.
                if (Integer.toHexString(ii).length() == 1)
                    md5StrBuff.append("0");
                md5StrBuff.append(Integer.toHexString(ii));
            }

            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "COUNT MD5 failed! str :" + str);
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the caller gets null.
        return null;
    }

    public static String getMD5File(String file) {
        // A missing file and any read or digest error both give null, so callers cannot tell them
        // apart.
        if (!(new File(file).exists()))
            return null;

        String value = null;
        byte[] buffer = new byte[1024];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest m = MessageDigest.getInstance("MD5");
            int size;
            while ((size = in.read(buffer)) > 0) {
                m.update(buffer, 0, size);
            }
            value = toHexString(m.digest());
        } catch (Exception e) {
            Logger.e("MD5", "读取文件md5失败", e);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                Logger.e("MD5", "读取文件IOException", e);
            }
        }

        return value;
    }

    public static String getStringToday() {
        Date date = new Date();

        // Formats local time in the default time zone as a 14-digit string, for example
        // 20240102030405 style digits yyyyMMddHHmmss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String data = sdf.format(date);

        Logger.i(TAG, "getStringToday data = " + data);
        return data;
    }

    public static String getTimesLater(long days) {
        Date date = new Date();
        // Because days is a long, the multiplication runs in long arithmetic: one day adds
        // 86,400,000 ms. A negative value moves the time into the past.
        date.setTime(date.getTime() + days * 24 * 60 * 60 * 1000);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String data = sdf.format(date);
        Logger.i(TAG, "getTimesLater data = " + data);
        return data;
    }

    public static synchronized int getTypeByFileName(String fName) {
        // Returns -1 when FileUtil.getFileTypeString gives no type string.
        String fType = FileUtil.getFileTypeString(fName);
        if (fType == null)
            return -1;

        if (fileTypeMap == null) {
            fileTypeMap = new HashMap<String, String>();
            initFileTypeMap();
        }

        // Maps the looked-up code to 1 (image extensions), 2 (audio) or 3 (video). Any type string
        // not in the table, such as "txt", gives 5.
        String s = fileTypeMap.get(fType);
        if (s != null && s.equals("1"))
            return 1;
        else if (s != null && s.equals("2"))
            return 2;
        else if (s != null && s.equals("3"))
            return 3;
        else
            return 5;
    }

    public static boolean hasChinese(String str) {
        if (str == null) {
            return false;
        } else {
            char[] ch = str.toCharArray();
            // 循环字符串中的每个字符，并进行匹配
            for (char c : ch) {
                if (isChinese(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * 初始化文件类型支持表
     */
    private static void initFileTypeMap() {
        // Keys are lower-case, so the lookup matches only a type string in that exact form.
        fileTypeMap.put("png", "1");
        fileTypeMap.put("jpg", "1");
        fileTypeMap.put("gif", "1");
        fileTypeMap.put("jpeg", "1");
        fileTypeMap.put("bmp", "1");
        fileTypeMap.put("mp3", "2");
        fileTypeMap.put("wav", "2");
        fileTypeMap.put("wma", "2");
        fileTypeMap.put("aac", "2");
        fileTypeMap.put("amr", "2");
        fileTypeMap.put("mp4", "3");
        fileTypeMap.put("3gp", "3");
    }

    /**
     * Besides CJK ideographs, the accepted blocks include General Punctuation, CJK symbols and
     * half/full-width forms. So a string whose only special character is an en dash (U+2013) or a
     * full-width letter still counts as Chinese for hasChinese.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    public static boolean isObjArrayNullOrEmpty(Object[] source) {
        return (source == null || source.length == 0);
    }

    public static boolean isStrArrayNullOrEmpty(String[] source) {
        return (source == null || source.length == 0);
    }

    /**
     * funtion:Map对象转为String
     *
     * @param map
     * @return
     */
    public static String map2Str(Map<String, String> map) {
        // A null map gives null and an empty map gives ""; keys and values are inserted without
        // escaping, in the map's iteration order.
        String xmlReq = null;
        if (map != null) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append("<").append(entry.getKey()).append(">");
                sb.append(entry.getValue());
                sb.append("</").append(entry.getKey()).append(">");
            }
            xmlReq = sb.toString();
        }

        return xmlReq;
    }

    /**
     * function：去除重复并保持原有顺序
     *
     * @param list
     * @return
     */
    public static List<String> removeDuplicateWithOrder(List<String> list) {
        // Set.add returns false for repeats, so only the first occurrence is kept. Example: [a, b,
        // a, c] gives [a, b, c]. The input list is not modified.
        Set<String> set = new HashSet<String>();
        List<String> newList = new ArrayList<String>();
        for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
            String element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    public static String replaceSpecialStrs(String s) {
        if (s != null) {
            // Only "&amp;" is unescaped; other entities stay as they are.
            s = s.replace("&amp;", "&");
        }
        return s;
    }

    public static String toHexString(byte[] b) {
        // Two characters per byte; an empty array gives "".
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xf0 before shifting avoids sign extension of negative bytes. For
            // example, byte 0xAB yields 'A' from the high nibble and 'B' from the low one.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

}
