package android.support.v4.app;

/**
 * The pre-AndroidX name that the ARouter 1.5.2 AAR calls to start a routed Activity; on Android the
 * jetifier rewrites it to androidx. Here the same class under its old name: every member is the
 * androidx one (startActivity, startActivityForResult).
 */
public class ActivityCompat extends androidx.core.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
