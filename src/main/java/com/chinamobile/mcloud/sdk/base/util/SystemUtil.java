/*
 * Static Android helpers shared by the SDK: screen and bar sizes, status bar styling, title-bar
 * offsets, soft keyboard control, size and duration formatting, Context checks, serialization
 * copies, hex digests, device and network values, random strings, result-code dispatch, and image,
 * clipboard and input-filter helpers. No state is kept between calls apart from the two constants,
 * so every method works only on its arguments and the platform services it fetches. The title-bar
 * methods take their offset from getStatusBarHeight. getNavigationBarHeight reads the bar's size
 * only after checkHasNavigationBar finds the real display larger than the usable area.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chinamobile.mcloud.sdk.base.data.ResponseResultInterface;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 系统相关工具：屏幕、状态栏、软键盘、格式化、摘要
 */
public class SystemUtil {
    private static final String TAG = "SystemUtil";
    /**
     * 62 letters and digits; getRandomString picks from them uniformly, using the string length as
     * the nextInt bound.
     */
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Adding 0.5 before the int cast truncates rounds to the nearest pixel: at density 2.75, 10dp
     * gives 27.5 + 0.5 = 28px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework dimension is absent, so the method returns 0
        // instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getSystemBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        // Returns 0 for a null context or when no navigation bar takes screen space, so callers
        // can add the result to an offset without checking first.
        if (context == null || !checkHasNavigationBar(context)) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean checkHasNavigationBar(Context context) {
        // Only an Activity gives access to a WindowManager here, so any other Context, including
        // the application context, counts as having no navigation bar.
        if (!(context instanceof Activity)) {
            return false;
        }
        DisplayMetrics real = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(shown);
        // getRealMetrics covers the whole display and getMetrics only the usable area, so any gap
        // in height or width counts as a bar. For example, 2340 real against 2210 shown is a
        // bottom bar, and a width gap is a side bar in landscape.
        return real.heightPixels - shown.heightPixels > 0 || real.widthPixels - shown.widthPixels > 0;
    }

    /** 状态栏透明，内容延伸到状态栏下 */
    public static void translucentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        // setStatusBarColor only takes effect once FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The two layout flags let content draw beneath
        // the status bar, which is why title bars then need resizeTitleBar or
        // resizeTitleBarByMargin.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** dark 为 true 时状态栏文字为深色 */
    public static void refreshStatusBarTextColor(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Only LIGHT_STATUS_BAR is toggled on the current flags; setting the value outright would
        // drop the layout flags that translucentStatusBar set.
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** 标题栏加高一个状态栏的高度，内容下移 */
    public static void resizeTitleBar(View titleBar) {
        if (titleBar == null) {
            return;
        }
        // Each call adds the status bar height again, so it must run once per view.
        int h = getStatusBarHeight(titleBar.getContext());
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        // Only a fixed positive height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) skip this
        // and grow through the extra top padding instead. Example: a 48px bar under a 24px status
        // bar becomes 72px with 24px more top padding, so its content sits below the status bar.
        if (lp != null && lp.height > 0) {
            lp.height += h;
            titleBar.setLayoutParams(lp);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + h, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    public static void resizeTitleBarByMargin(View titleBar) {
        // Nothing happens unless the parent supplied MarginLayoutParams; each call adds the height
        // to topMargin again.
        if (titleBar == null || !(titleBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        lp.topMargin += getStatusBarHeight(titleBar.getContext());
        titleBar.setLayoutParams(lp);
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // Changing the params object alone starts no new layout pass, hence requestLayout;
            // views without MarginLayoutParams are left unchanged.
            v.requestLayout();
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only provides the window token and need not hold focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first because the keyboard attaches to the focused view. SHOW_IMPLICIT marks
        // the request as not user-initiated, so the system may decline it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 字节数格式化为 B/K/M/G/T */
    public static String formatSize(long size) {
        // Values under 1024, negatives included, print as whole bytes: 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double s = size;
        int i = -1;
        // i starts at -1 because the first division selects K. Division stops below 1024 or at T,
        // the last unit: 1536 gives "1.50K", and 5×1024^5 stops at T as "5120.00T".
        while (s >= 1024 && i < units.length - 1) {
            s /= 1024;
            i++;
        }
        // A fixed locale keeps '.' as the decimal separator whatever the device language.
        return String.format(Locale.CHINA, "%.2f", s) + units[i];
    }

    public static String formatSize(double size) {
        // The cast drops the fraction and saturates beyond the long range, so 1023.9 prints as
        // "1023B".
        return formatSize((long) size);
    }

    /** 秒 → mm:ss 或 HH:mm:ss */
    public static String formatTime(long seconds) {
        // Hours appear only when nonzero and do not wrap at 24: 59 gives "00:59", 3725 gives
        // "01:02:05" and 90000 gives "25:00:00".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /** 有网络时才可发请求 */
    public static boolean isCanRequest(Context context) {
        return NetworkUtil.isActiveNetworkAvaliable(context);
    }

    public static void networkErrorToast(Context context, String msg) {
        // Checking the network first means an offline device gets the fixed connection-failure
        // text instead of msg.
        if (!NetworkUtil.isActiveNetworkAvaliable(context)) {
            ToastUtil.showDefaultToast(context, "网络连接失败，请检查网络设置");
        } else {
            ToastUtil.showDefaultToast(context, msg);
        }
    }

    /** Activity 未销毁时有效 */
    public static boolean isValidContext(Context context) {
        // Unwraps ContextWrapper layers, such as a themed wrapper around a view's context, so an
        // Activity inside them is still checked for finishing or destroyed. A non-Activity end of
        // the chain is valid when non-null, and a null base context gives false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return context != null;
    }

    /** 序列化深拷贝 */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T src) {
        // Objects that are not Serializable come back as the same instance. So does src when
        // serialization fails, for example on a non-serializable field, after the error is logged.
        // The return value alone does not show whether a copy was made.
        if (!(src instanceof Serializable)) {
            return src;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(src);
            oos.close();
            // The whole graph reachable from src is written to memory and rebuilt, so references
            // shared inside it stay shared within the copy.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (T) ois.readObject();
        } catch (Exception e) {
            Logger.e(TAG, "deepCopy: " + e);
            return src;
        }
    }

    public static <T> T deepClone(T src) {
        return deepCopy(src);
    }

    public static String getFileNameWithSuffix(String path) {
        if (path == null) {
            return "";
        }
        // Only '/' separates: "a/b/c.jpg" gives "c.jpg", a path without '/' comes back whole, and
        // one ending in '/' gives "".
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /** 文件内容的MD5，十六进制大写；读不出时为null */
    public static String getFileMD5(java.io.File file) {
        // Reads in 8 KB chunks so large files never sit in memory at once. Any failure, such as a
        // missing file or a read error, yields null, and try-with-resources closes the stream
        // either way.
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02X keeps leading zeros and prints negative bytes as their unsigned two digits,
                // so the result is 32 uppercase hex characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void copyToClipboard(String text) {
        // Uses the SDK's global context, so the caller needs no Context; "text" is only the clip
        // label.
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** 登录密码摘要：SHA-1 十六进制大写 */
    public static String computeDigest(String text) {
        // Null input gives null. UTF-8 fixes the hashed bytes whatever the platform charset, and
        // the 20-byte result becomes 40 uppercase hex characters.
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] d = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 十六进制小写 */
    public static String stringToMD5(String text) {
        // Unlike computeDigest, the hex is lowercase and failure gives "" instead of null. A null
        // text throws NullPointerException inside the try, which is caught and also gives "".
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getIp(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in the order NetworkInterface reports,
            // skipping IPv6. A null enumeration, no match or any exception ends in "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress a = addrs.nextElement();
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getIp: " + e);
        }
        return "";
    }

    public static String getRandomString(int length) {
        // Each character is drawn independently with SecureRandom; a length of zero or less gives
        // "".
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(r.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** 家庭云等接口的结果分发：resultCode 为 0 时成功 */
    public static void processResponse(BaseRsp rsp, ResponseResultInterface resultInterface) {
        // Only the exact string "0" counts as success. A missing response or result gives
        // onError(""), and any other code, such as "1", goes to onError unchanged.
        if (resultInterface == null) {
            return;
        }
        if (rsp == null || rsp.result == null) {
            resultInterface.onError("");
        } else if ("0".equals(rsp.result.getResultCode())) {
            resultInterface.onSuccess();
        } else {
            resultInterface.onError(rsp.result.getResultCode());
        }
    }

    public static void shareImage(Context context, Bitmap bitmap, String title) {
        // insertImage adds the bitmap to the shared image store on every call and returns a
        // content URI string, or null on failure, in which case nothing is shared.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /** 把图片存入系统相册，失败时抛出IOException */
    public static void saveBitmap2Gallery(Context context, Bitmap bitmap, String title) throws java.io.IOException {
        // Same insertion as shareImage; a null result becomes an IOException so callers handle
        // failure through the throws clause.
        if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null) == null) {
            throw new java.io.IOException("insert image failed");
        }
    }

    /** 禁止输入空格并限制长度 */
    public static void setEditTextInhibitInputSpace(EditText editText, int maxLength) {
        // A change whose inserted text is exactly one space is replaced by ""; returning null
        // keeps input as typed. Pasted text with spaces among other characters passes through.
        // setFilters replaces any filters already on the EditText.
        InputFilter noSpace = (source, start, end, dest, dstart, dend) -> " ".contentEquals(source) ? "" : null;
        editText.setFilters(new InputFilter[]{noSpace, new InputFilter.LengthFilter(maxLength)});
    }

    public static Bitmap decodeBitmapFromRes(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        // Doubles the sample size while one more halving would still meet both requested sizes. A
        // larger image therefore never decodes smaller than requested, and a smaller one keeps 1.
        // Example: 2000x1500 for 400x300 goes 1→2→4, then stops because 2000/8 = 250 < 400,
        // decoding about 500x375.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
