/*
 * Checks and requests the runtime permissions named in the "PermissionList" array of the "Message"
 * bundle, then passes an int result per permission to the static permissionCallback and finishes.
 * onCreate starts the check. Results come either at once from checkSelfPermission or later through
 * onRequestPermissionsResult with request code 1.
 */
package cn.org.bjca.identifycore.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.org.bjca.identifycore.R;
import cn.org.bjca.identifycore.callback.IntArrayCallback;

/*
 * 检测摄像头权限
 *
 */
public class RequestCameraPermissionActivity extends Activity {
    private String[] permissionList;
    /**
     * Must be assigned before this screen starts, because both result paths call it.
     */
    public static IntArrayCallback permissionCallback;

    private void requestPermission(String[] permissionList) {
        // If the first permission is already granted, or the SDK is below M, no request is made
        // and the current grant results are passed to the callback directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, permissionList[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionList, 1);
        } else {
            // Results line up by index with permissionList, each one being PERMISSION_GRANTED or
            // PERMISSION_DENIED.
            int[] grantResults = new int[permissionList.length];
            for (int i = 0; i < permissionList.length; i++) {
                grantResults[i] = ContextCompat.checkSelfPermission(this, permissionList[i]);
            }
            permissionCallback.onResult(grantResults);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_camera_permission);
        Bundle bundle = getIntent().getBundleExtra("Message");
        permissionList = bundle.getStringArray("PermissionList");
        requestPermission(permissionList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the value passed to requestPermissions above, so only that request
        // reports and closes the screen.
        if (requestCode == 1) {
            permissionCallback.onResult(grantResults);
            finish();
        }
    }
}
