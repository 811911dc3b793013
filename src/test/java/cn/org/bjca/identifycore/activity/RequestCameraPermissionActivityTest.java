/*
 * Launches the camera-permission activity with a Bundle under "Message" listing the permission,
 * and reads the answer through the activity's static permissionCallback, which each test sets
 * before launch. With the permission missing, the activity files a request that Robolectric
 * records and the test answers by hand. With it already granted, the activity reports at once. In
 * both cases the results array reaches the callback and the activity finishes.
 */
package cn.org.bjca.identifycore.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.org.bjca.identifycore.callback.IntArrayCallback;

// The camera-permission screen asks for the camera and hands the answer back
@RunWith(RobolectricTestRunner.class)
public class RequestCameraPermissionActivityTest {

    @Test
    public void asksForCameraAndReportsTheAnswer() {
        // A one-slot holder lets the anonymous callback hand its array out, since captured locals
        // must be effectively final.
        int[][] out = new int[1][];
        RequestCameraPermissionActivity.permissionCallback = new IntArrayCallback() {
            @Override
            public void onResult(int[] results) {
                out[0] = results;
            }
        };
        Bundle message = new Bundle();
        message.putStringArray("PermissionList", new String[]{Manifest.permission.CAMERA});
        Intent intent = new Intent().putExtra("Message", message);
        RequestCameraPermissionActivity activity =
                Robolectric.buildActivity(RequestCameraPermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // Replays the recorded request code and permissions with a denial, as the system would
        // after the user refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED}, out[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportsAnAlreadyGrantedCameraAtOnce() {
        int[][] out = new int[1][];
        RequestCameraPermissionActivity.permissionCallback = new IntArrayCallback() {
            @Override
            public void onResult(int[] results) {
                out[0] = results;
            }
        };
        // Granting on the application before launch makes the check pass, so the test needs no
        // onRequestPermissionsResult call.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bundle message = new Bundle();
        message.putStringArray("PermissionList", new String[]{Manifest.permission.CAMERA});
        Intent intent = new Intent().putExtra("Message", message);
        RequestCameraPermissionActivity activity =
                Robolectric.buildActivity(RequestCameraPermissionActivity.class, intent).setup().get();
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, out[0]);
        assertTrue(activity.isFinishing());
    }
}
