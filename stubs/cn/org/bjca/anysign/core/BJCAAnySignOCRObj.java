package cn.org.bjca.anysign.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the handwriting recognizer of the signing SDK's handwriting core (a network
 * recognition service, not served). Recognition is switched off for the pad and phone inputs, and
 * a recognition request reports failure ("-1").
 */
public class BJCAAnySignOCRObj {

    private static final BJCAAnySignOCRObj SINGLETON = new BJCAAnySignOCRObj();

    /** recognition of pad input is available */
    public boolean PAD_DIS = false;
    /** recognition of phone (per-character) input is available */
    public boolean PHONE_DIS = false;

    public static BJCAAnySignOCRObj getSingleton() {
        return SINGLETON;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return "0" when the strokes show the expected character, "-1" when not recognised
     */
    public String recognition(StringBuilder points, String expected) {
        return "-1";
    }
}
