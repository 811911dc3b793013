/*
 * Runs a camera screen that reads an EngineConfig from the launching intent, configures the
 * recognition engine from it, lays out a scan overlay, and recognises documents either from live
 * preview frames (scan mode) or from captured pictures (take mode). Preview frames go through
 * decodeByScanOnCallback, decodeByScan and nv21ToBitmap, then are rotated, cropped and passed to
 * Recognizer.recognize. Captured pictures go through decodeByTakeOnCallback and decodeByTake to
 * Recognizer.recognizeSimple. Both paths share the static takeBitmap and smallBitmap and three
 * atomic flags that allow one decode at a time, choose which path is active, and defer a requested
 * mode switch. onCreate must run engineGetAndSetparam before initBaseView, and onResume starts the
 * camera and registers callbacks only once camera permission is held. A success returns the result
 * under the "info" extra through setResult and then finishes the activity.
 */
package com.evrozo.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syrirex.IdCardReader;
import com.syrirex.TParam;
import com.syrirex.TStatus;
import com.syrirex.TengineID;
import com.evrozo.android.cameraview.CameraApiSettings;
import com.evrozo.android.cameraview.CameraCallbacks;
import com.evrozo.android.cameraview.CameraView;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.DecodeResult;
import com.evrozo.android.cameraview.LayoutIds;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.android.cameraview.ScanRegion;
import com.evrozo.android.cameraview.ViewIds;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.EngineFactory;
import com.evrozo.engine.InfoCollection;
import com.evrozo.engine.Recognizer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses customise behaviour through the protected hooks: changeBitmap, changeDegree,
 * needMirror, decodeException, decodeSuccess, decodeFail and getCustomContentView. The camera
 * callbacks call the synchronized decode entry points on whatever thread CameraView delivers them,
 * and UI changes from those paths are posted back through cameraView.post.
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Latest full bitmap of the current decode. nv21ToBitmap and the rotation and crop steps
     * assign it, and it is then replaced by the recognizer's result bitmap. Each callback recycles
     * it before starting a new decode. It is static, so it is shared across instances and outlives
     * this activity.
     */
    public static Bitmap takeBitmap = null;

    /**
     * Smaller bitmap taken from the recognizer's DecodeResult. It is recycled at the start of the
     * next decode and written to private storage as a debug image when the config asks for that.
     */
    public static Bitmap smallBitmap = null;
    /**
     * Overlay that playShutterAnimation flashes when focus locks. Its alpha is restored to 0.8
     * after every fade.
     */
    public View shutterEffect;
    public View captureButton;
    public View turnButton;
    public View closeButton;

    public View flashButton;
    public View changeModeButton;
    /**
     * Library handle taken from engineConfig.getLibraryHandle(). It stays null when the intent
     * carries no config.
     */
    protected IdCardReader engine = null;
    protected CameraView cameraView;
    protected BeepManager2 beepManager;
    /**
     * Holds the scan-line setting from the config, so that changeMode can turn the scan line back
     * on when it returns to scan mode after take mode has hidden it.
     */
    protected boolean showScanLineBackup;
    /**
     * Set while a decode runs or while its outcome is still being handled. Both callbacks drop
     * their input while it is set. It is cleared after a failed scan, after a take decode, after a
     * posted mode switch, or by restartDelayMS.
     */
    protected AtomicBoolean abDecodeProcessing = new AtomicBoolean(false);
    /**
     * Selects the active decode path. Preview frames are decoded only while this is false, and
     * captured pictures only while it is true.
     */
    protected AtomicBoolean abCurrentModeIsTaken = new AtomicBoolean(false);
    /**
     * Marks a pending mode switch. If a decode is running, the callback that owns that decode
     * performs the switch once it ends.
     */
    protected AtomicBoolean toChangeMode = new AtomicBoolean(false);
    /**
     * Result of the last scan-mode success or fail handler. When it is true, abDecodeProcessing is
     * left set, so no further preview frames are decoded while the activity finishes.
     */
    protected AtomicBoolean decodeFinish = new AtomicBoolean(false);
    protected EngineConfig engineConfig;
    protected boolean flashOpen = false;

    /**
     * Starting value only. initBaseView replaces it with the mode from the config.
     */
    protected EngineConfig.EngingModeType curMode = EngineConfig.EngingModeType.SCAN;

    protected TipDialog tipDialog;
    /**
     * True when the engine's getUseTime() text contains a particular marker. initBaseView uses it
     * to decide whether the overlay shows its version tip.
     */
    protected boolean releaseVersion = false;
    protected TengineID tengineID;
    /**
     * Request code that pairs the camera permission request with onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE_CAMERA = 3002;

    /**
     * Deletes a file under getFilesDir(). The name must include the extension, because
     * saveBitmapToData appends ".png", so "takeBitmap.png" removes what decodeSuccess saved. It
     * returns false only for a null context or name, true when the file is already absent, and
     * otherwise the result of File.delete.
     */
    public static boolean deleteBitmapOnData(Context context, String name) {
        if (context != null && name != null) {
            File file = new File(context.getFilesDir(), name);
            if (file.exists()) {
                try {
                    return file.delete();
                } catch (SecurityException e) {
                    // A SecurityException is logged and still reported as true.
                    e.printStackTrace();
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Opens the file through openFileInput, so the name must include its extension. The result is
     * whatever BitmapFactory.decodeStream produces, which is null when the bytes are not a
     * decodable image.
     */
    public static Bitmap getBitmapFromData(Context context, String name) {
        FileInputStream fileStream = null;

        try {
            fileStream = context.openFileInput(name);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        BufferedInputStream bufferedStream = new BufferedInputStream(fileStream);
        Bitmap bitmap = BitmapFactory.decodeStream(bufferedStream);

        // The buffered wrapper is closed first and the file stream after it. Each close failure is
        // only logged, so the decoded bitmap is still returned.
        try {
            bufferedStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Sends the media-scanner broadcast for the file so that gallery apps index the image at that
     * path.
     */
    private void notifyGallery(String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        this.sendBroadcast(intent);
    }

    /**
     * Shows the shutter overlay and fades it to transparent over 300 ms. At the end it hides the
     * overlay and restores alpha 0.8. Without that reset, the next flash would animate from 0 to 0
     * and be invisible.
     */
    private void playShutterAnimation() {
        shutterEffect.setVisibility(View.VISIBLE);
        shutterEffect.animate().alpha(0.0F).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                CameraActivity.this.shutterEffect.setVisibility(View.GONE);
                CameraActivity.this.shutterEffect.setAlpha(0.8F);
            }
        });
    }

    /**
     * Quality is clamped to 1..100. The file is written as name plus ".png" into the app's private
     * files. Only png is compressed, and PNG ignores the quality value.
     */
    public static boolean saveBitmapToData(Context context, Bitmap bitmap, String name, CameraActivity.Extension extension, int quality) {
        DebugLog.debug("saveBitmapToData()");
        if (quality > 100) {
            quality = 100;
        } else if (quality < 1) {
            quality = 1;
        }

        FileOutputStream stream = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name, so repeated debug saves
            // keep only the latest image.
            stream = context.openFileOutput(name + "." + extension.toString(), Context.MODE_PRIVATE);
            if (extension == CameraActivity.Extension.png) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
            }

            if (stream != null) {
                stream.flush();
                stream.close();
            }

            // True means the stream was opened, written and closed without an exception.
            return true;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                DebugLog.error(e.getMessage());
            } else {
                e.printStackTrace();
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

            return false;
        }
    }

    /**
     * With permission granted, this starts the preview, registers the frame and picture listeners
     * again on every resume, and starts the beep manager. Without permission it only requests it.
     * When the system permission dialog closes, the activity resumes again and this method runs
     * once more with the new state.
     */
    protected void cameraOnResume() {
        if (PermissionHelper.hasCameraPermission(this)) {
            DebugLog.debug("cameraOnResume()");
            cameraView.start();
            setupCameraCallbacks();
            beepManager.start();
        } else {
            DebugLog.debug("checkPermission()");
            if (!PermissionHelper.hasCameraPermission(this)) {
                PermissionHelper.requestPermission(this, "android.permission.CAMERA", PERMISSION_CODE_CAMERA);
            }

        }

    }

    /**
     * Hook that runs on the bitmap just before recognition in both paths. The default returns the
     * same bitmap.
     */
    protected Bitmap changeBitmap(Bitmap bitmap) {
        DebugLog.debug("changeBitmap()");
        return bitmap;
    }

    /**
     * Hook that receives the camera rotation in degrees. Its return value drives the rotation
     * matrix: it is applied as given in the scan path and negated in the take path. The default
     * leaves the value unchanged.
     */
    protected float changeDegree(float degree) {
        DebugLog.debug("changeDegree() " + degree);
        return degree;
    }

    /**
     * Toggles the flash by passing CameraView one of two values, 2 or 0, and records the current
     * state in flashOpen.
     */
    protected void changeFlash() {
        DebugLog.debug("changeFlash()");
        if (!flashOpen) {
            cameraView.setFlash(2);
            flashOpen = true;
        } else {
            cameraView.setFlash(0);
            flashOpen = false;
        }

    }

    /**
     * Flips the mode between SCAN and TAKE. Updating abCurrentModeIsTaken moves decoding to the
     * other callback path. The capture button is shown only in take mode. The engine is
     * re-selected and T_SET_RECMODE is set with the same per-mode mapping engineGetAndSetparam
     * uses, inverted for TIDBANK. For example, entering TAKE sets 1 for TIDBANK and 0 for other
     * engines.
     */
    protected void changeMode() {
        DebugLog.debug("changeMode()");
        if (curMode == EngineConfig.EngingModeType.SCAN) {
            curMode = EngineConfig.EngingModeType.TAKE;
            abCurrentModeIsTaken.set(true);
            captureButton.setVisibility(View.VISIBLE);
            engine.setSupportEngine(tengineID);

            if (tengineID == TengineID.TIDBANK) {
                engine.setParam(TParam.T_SET_RECMODE, 1);
            } else {
                engine.setParam(TParam.T_SET_RECMODE, 0);
            }

            // Take mode clears the alignment line, removes any preview of the decode bitmap and
            // hides the scan line, because in that mode the user frames the shot by hand.
            cameraView.getFinderView().setAlignmentLine(0);
            cameraView.getFinderView().setDecodeBitmap(null);
            cameraView.getFinderView().setmIsShowScanLine(false);
        } else if (curMode == EngineConfig.EngingModeType.TAKE) {
            curMode = EngineConfig.EngingModeType.SCAN;
            abCurrentModeIsTaken.set(false);
            captureButton.setVisibility(View.INVISIBLE);
            engine.setSupportEngine(tengineID);

            if (tengineID == TengineID.TIDBANK) {
                engine.setParam(TParam.T_SET_RECMODE, 0);
            } else {
                engine.setParam(TParam.T_SET_RECMODE, 1);
            }

            cameraView.getFinderView().setmIsShowScanLine(showScanLineBackup);
        }

    }

    /**
     * compareAndSet makes only the first tap show the progress dialog while a switch is pending,
     * so repeated taps do not stack requests. In take mode with no decode running, the switch
     * happens at once. Otherwise toChangeMode stays set and the next scan or take callback
     * performs the switch after its decode.
     */
    protected void changeModePrepare() {
        DebugLog.debug("changeModePrepare()");
        if (toChangeMode.compareAndSet(false, true)) {
            if (tipDialog != null) {
                tipDialog.show();
                tipDialog.setMessage("切换中...");
            } else {
                tipDialog = new TipDialog(this);
                tipDialog.show();
                tipDialog.setMessage("切换中...");
            }
        }

        if (curMode == EngineConfig.EngingModeType.TAKE
                && !abDecodeProcessing.get()) {
            changeMode();
            toChangeMode.set(false);
            if (tipDialog != null) {
                tipDialog.dismiss();
            }

        }

    }

    /**
     * Requests the orientation named by the config only when one is set and it differs from the
     * current request. Skipping a redundant request matters because a changed requested
     * orientation can cause a configuration change. onResume calls this before starting the
     * camera.
     */
    protected void changeScreenOrientation() {
        DebugLog.debug("changeScreenOrientation()");
        if (engineConfig != null) {
            if (engineConfig.getOrientation() == null) {
                return;
            }

            if (engineConfig.getOrientation() == EngineConfig.ScreenOrientationType.LANDSCAPE) {
                DebugLog.debug("Landscape");
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (engineConfig.getOrientation() == EngineConfig.ScreenOrientationType.PORTRAIT) {
                DebugLog.debug("Portrait");
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

    }

    /**
     * Converts one NV21 preview frame into the static takeBitmap, rotates and optionally mirrors
     * it, crops it to the scan region, and hands it to the recognizer. It returns the
     * InfoCollection from the recognizer, or null on any failure. Failures are also passed to
     * decodeException.
     */
    protected final InfoCollection decodeByScan(byte[] data, int frameWidth, int frameHeight, int rotation) {
        DebugLog.debug("decodeByScan() w:" + frameWidth + " h:" + frameHeight + " r:" + rotation);
        takeBitmap = nv21ToBitmap(data, frameWidth, frameHeight);
        if (takeBitmap == null) {
            DebugLog.debug("takeBitamp is null");
            decodeException(EngineConfig.EngingModeType.SCAN, new Exception("bitmap is null"));
            return null;
        } else {
            // These are the unrotated frame dimensions, and they define the area rotated below.
            int width = takeBitmap.getWidth();
            int height = takeBitmap.getHeight();
            // A landscape frame uses the landscape
            // camera rotation. Otherwise 90 is subtracted from the camera rotation, e.g. 90 gives
            // 0, so no rotation is applied.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (width > height) {
                    DebugLog.debug("Landscape and w > h");
                    rotation = cameraView.getCameraViewImpl().getLandscapeCameraRotation();
                } else {
                    DebugLog.debug("Landscape and w <= h");
                    rotation = cameraView.getCameraViewImpl().getCameraRotation() - 90;
                }
            } else {
                DebugLog.debug("Portrait");
                rotation = cameraView.getCameraViewImpl().getCameraRotation();
            }

            // For example, a portrait screen with a camera rotation of 90 gives a 90 degree turn,
            // so a 1920x1080 frame becomes 1080x1920.
            float degree = this.changeDegree((float) rotation);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            if (this.needMirror()) {
                matrix.postScale(-1.0F, 1.0F);
            }

            // The copy through createBitmap is skipped when there is neither rotation nor
            // mirroring, which avoids allocating a second full-frame bitmap.
            if (degree != 0.0F || this.needMirror()) {
                try {
                    DebugLog.debug("Bitmap.createBitmap() degree !=0 or needMirror()");
                    takeBitmap = Bitmap.createBitmap(takeBitmap, 0, 0, width, height, matrix, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    DebugLog.debug("Bitmap.createBitmap() " + e.getMessage());
                    decodeException(EngineConfig.EngingModeType.SCAN, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.debug("Bitmap.createBitmap() " + e.getMessage());
                    decodeException(EngineConfig.EngingModeType.SCAN, e);
                    return null;
                }
            }

            DebugLog.info("frameBitmap size2:" + takeBitmap.getWidth() + "x" + takeBitmap.getHeight());

            try {
                // false asks CameraView for the preview-based region, whereas the take path asks
                // with true. The scan rectangle is also handed to the overlay in photo
                // coordinates.
                ScanRegion region = cameraView.getScanRegion(false);
                if (region != null && cameraView.getFinderView() != null) {
                    cameraView.getFinderView().setScanRectInPhoto(region.getScanRect());
                }

                // With rotation enabled, the top-left area of the region's size is cut out. If
                // that throws for a reason other than memory, the cut is retried with width and
                // height swapped and a 90 degree turn. For example, a 1080x1920 bitmap with a
                // 1920x1080 region fails the first cut and the fallback yields 1920x1080. The log
                // label matches CameraView.setMakeMeasureSpec, which receives the same config
                // flag.
                if (engineConfig.isEnableRotate()) {
                    try {
                        takeBitmap = Bitmap.createBitmap(takeBitmap, 0, 0, region.getSize().getWidth(), region.getSize().getHeight());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        DebugLog.warn("isMakeMeasureSpec() " + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.warn("isMakeMeasureSpec() " + e.getMessage());
                        Matrix rotateMatrix = new Matrix();
                        rotateMatrix.postRotate(90.0F);
                        takeBitmap = Bitmap.createBitmap(takeBitmap, 0, 0, region.getSize().getHeight(), region.getSize().getWidth(), rotateMatrix, false);
                    }
                }

                DebugLog.info("decodeBitmap size:" + takeBitmap.getWidth() + "x" + takeBitmap.getHeight());
                // Debug preview: the scan rectangle is cut out and shown on the overlay together
                // with the preview and picture sizes. Errors here are only logged, so they never
                // stop recognition.
                if (engineConfig.isShowDecodeBitmap()) {
                    try {
                        Rect rect = region.getScanRect();
                        DebugLog.debug("rect:" + rect.toString());
                        Bitmap fragment = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.width(), rect.height());
                        DebugLog.info("decodeBitmap fragment size:" + fragment.getWidth() + "x" + fragment.getHeight());
                        cameraView.getFinderView().setPreOrPicSize("Pre:" + cameraView.getPreviewSize() + "  Pic:"
                                + cameraView.getPictureSize());
                        cameraView.getFinderView().setDecodeBitmap(fragment);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        DebugLog.debug("BuidlConfig.DEBUG " + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.debug("BuidlConfig.DEBUG " + e.getMessage());
                    }
                }

                cameraView.getFinderView().setScanPhotoSize(cameraView.getPreviewSize());
                cameraView.getFinderView().setTakePhotoSize(cameraView.getPictureSize());

                // A recognizer is created for the current engine id on every frame. It receives
                // the whole bitmap together with the scan rectangle, overlay, activity, engine and
                // config. A non-null result replaces both static bitmaps. A null result falls
                // through to return null, which the callback treats as a failure.
                EngineFactory factory = new EngineFactory();
                Recognizer recognizer = factory.createRecognizer(tengineID);
                DebugLog.debug("decodeByBitmap() start");
                Bitmap input = this.changeBitmap(takeBitmap);
                DecodeResult result = recognizer.recognize(input, region.getScanRect(), cameraView.getFinderView(),
                        this, engine, engineConfig);
                DebugLog.debug("decodeByBitmap() end");
                if (result != null) {
                    takeBitmap = result.getTakeBitmap();
                    smallBitmap = result.getSmallBitmap();
                    return result.getInfoCollection();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("decodeByScan() " + e.getMessage());
                decodeException(EngineConfig.EngingModeType.SCAN, e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                DebugLog.debug("decodeByScan() " + e.getMessage());
                decodeException(EngineConfig.EngingModeType.SCAN, new Exception("decodeByScan OutOfMemoryError"));
            }

            return null;
        }
    }

    /**
     * Entry point for preview frames. Because it is synchronized and checks both flags, at most
     * one frame is decoded, and only in scan mode. Frames that arrive meanwhile are dropped. The
     * previous bitmaps are recycled before the new decode allocates its own.
     */
    protected final synchronized void decodeByScanOnCallback(byte[] data, int frameWidth, final int frameHeight, final int rotation) {
        if (!abCurrentModeIsTaken.get()) {
            if (!abDecodeProcessing.get()) {
                DebugLog.debug("decodeByScanOnCallback()");
                abDecodeProcessing.set(true);
                if (takeBitmap != null && !takeBitmap.isRecycled()) {
                    takeBitmap.recycle();
                    takeBitmap = null;
                }

                if (smallBitmap != null && !smallBitmap.isRecycled()) {
                    smallBitmap.recycle();
                    smallBitmap = null;
                }

                System.gc();
                DebugLog.debug("decodeByScan start");
                InfoCollection collection = decodeByScan(data, frameWidth, frameHeight, rotation);
                DebugLog.debug("decodeByScan end");
                if (collection != null) {
                    // decodeSuccess returns true because the activity finishes. decodeFail returns
                    // false for scan mode, so scanning continues.
                    decodeFinish.set(decodeSuccess(EngineConfig.EngingModeType.SCAN, collection));
                } else {
                    decodeFinish.set(decodeFail(EngineConfig.EngingModeType.SCAN));
                }

                // A pending mode switch touches views, so it is posted to the UI thread. The busy
                // flag is cleared only after the switch, so no frame is decoded in the old mode in
                // between.
                if (toChangeMode.get()) {
                    cameraView.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraActivity.this.changeMode();
                            if (CameraActivity.this.tipDialog != null) {
                                CameraActivity.this.tipDialog.dismiss();
                            }

                            CameraActivity.this.toChangeMode.set(false);
                            CameraActivity.this.abDecodeProcessing.set(false);
                        }
                    });
                } else if (!decodeFinish.get()) {
                    abDecodeProcessing.set(false);
                }
            }
        }
    }

    /**
     * Decodes a captured picture. It turns the picture by the negated hook degree and optionally
     * mirrors it, fits it to the picture-based scan region, optionally cuts it to the scan
     * rectangle, and calls recognizeSimple. It returns null for a null input or any failure.
     */
    protected final InfoCollection decodeByTake(Bitmap bitmap, int rotation) {
        DebugLog.debug("decodeByTake()");
        if (bitmap == null) {
            DebugLog.debug("bitmap is null");
            return null;
        } else {
            float degree = this.changeDegree((float) rotation);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(-degree);
            if (this.needMirror()) {
                matrix.postScale(-1.0F, 1.0F);
            }

            Bitmap decodeBitmap = bitmap;
            if (degree != 0.0F || this.needMirror()) {
                DebugLog.debug("degree != 0 or needMirror()");

                try {
                    decodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    DebugLog.debug("decodeByTake() " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.debug("decodeByTake() " + e.getMessage());
                    decodeException(EngineConfig.EngingModeType.TAKE, e);
                    return null;
                }
            }

            DebugLog.info("frameBitmap size2:" + decodeBitmap.getWidth() + "x" + decodeBitmap.getHeight());

            try {
                ScanRegion region = cameraView.getScanRegion(true);

                try {
                    float bitmapRatio = (float) decodeBitmap.getWidth() / (float) decodeBitmap.getHeight();
                    float regionRatio = (float) region.getSize().getWidth() / (float) region.getSize().getHeight();
                    // a portrait bitmap with a landscape region in landscape orientation is turned back by 90 degrees
                    int cropDegree;
                    if (bitmapRatio < 1.0F && regionRatio >= 1.0F && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        cropDegree = -90;
                    } else {
                        cropDegree = 0;
                    }

                    // With -90 the source area is taken as height by width and turned, so the
                    // result matches the region's width by height. For example, a 3024x4032
                    // picture with a 4032x3024 region becomes 4032x3024.
                    if (cropDegree != 0) {
                        Matrix cropMatrix = new Matrix();
                        cropMatrix.postRotate(cropDegree);
                        decodeBitmap = Bitmap.createBitmap(decodeBitmap, 0, 0, region.getSize().getHeight(), region.getSize().getWidth(), cropMatrix, false);
                    } else {
                        decodeBitmap = Bitmap.createBitmap(decodeBitmap, 0, 0, region.getSize().getWidth(), region.getSize().getHeight());
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    DebugLog.debug("decodeByTake() " + e.getMessage());
                    decodeBitmap = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    DebugLog.debug("decodeByTake() " + e.getMessage());
                    Matrix fallbackMatrix = new Matrix();
                    fallbackMatrix.postRotate(90.0F);
                    decodeBitmap = Bitmap.createBitmap(decodeBitmap, 0, 0, region.getSize().getHeight(), region.getSize().getWidth(), fallbackMatrix, false);
                }

                DebugLog.info("decodeBitmap size:" + decodeBitmap.getWidth() + "x" + decodeBitmap.getHeight());
                // For TIDCARD2 the picture is cut to the scan rectangle only while the config
                // reports isInitialized and not isFinished. Other engines are cut whenever
                // isInitialized holds. Otherwise the recognizer receives the whole region-sized
                // bitmap with the rectangle.
                if (TengineID.TIDCARD2 == tengineID) {
                    if (engineConfig.isInitialized() && !engineConfig.isFinished()) {
                        Rect rect = region.getScanRect();
                        decodeBitmap = Bitmap.createBitmap(decodeBitmap, rect.left, rect.top, rect.width(), rect.height());
                        DebugLog.info("decodeBitmap fragment size:" + decodeBitmap.getWidth() + "x" + decodeBitmap.getHeight());
                    }
                } else if (engineConfig.isInitialized()) {
                    Rect rect = region.getScanRect();
                    decodeBitmap = Bitmap.createBitmap(decodeBitmap, rect.left, rect.top, rect.width(), rect.height());
                    DebugLog.info("decodeBitmap fragment size:" + decodeBitmap.getWidth() + "x" + decodeBitmap.getHeight());
                }

                if (engineConfig.isShowDecodeBitmap()) {
                    cameraView.getFinderView().setPreOrPicSize("Pre:" + cameraView.getPreviewSize() + "  Pic:"
                            + cameraView.getPictureSize());
                    cameraView.getFinderView().setDecodeBitmap(decodeBitmap);
                }

                cameraView.getFinderView().setScanPhotoSize(cameraView.getPreviewSize());
                cameraView.getFinderView().setTakePhotoSize(cameraView.getPictureSize());
                if (decodeBitmap == null) {
                    DebugLog.debug("decodeBitmap is null");
                }

                // Take mode uses recognizeSimple rather than recognize. Its result replaces the
                // static bitmaps in the same way as in the scan path.
                EngineFactory factory = new EngineFactory();
                Recognizer recognizer = factory.createRecognizer(tengineID);
                DebugLog.debug("decodeByPicture() start");
                Bitmap input = this.changeBitmap(decodeBitmap);
                DecodeResult result = recognizer.recognizeSimple(input, region.getScanRect(),
                        cameraView.getFinderView(), this, engine, engineConfig);
                DebugLog.debug("decodeByPicture() end");
                if (result != null) {
                    takeBitmap = result.getTakeBitmap();
                    smallBitmap = result.getSmallBitmap();
                    return result.getInfoCollection();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("decodeByTake() " + e.getMessage());
                decodeException(EngineConfig.EngingModeType.TAKE, e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                DebugLog.debug("decodeByTake() " + e.getMessage());
                decodeException(EngineConfig.EngingModeType.TAKE, new Exception("decodeByTake OutOfMemoryError"));
            }

            return null;
        }
    }

    /**
     * Entry point for captured pictures. It runs only in take mode and only when no decode is
     * pending. The success or fail handler finishes the activity in both cases, so its return
     * value is not kept.
     */
    protected final synchronized void decodeByTakeOnCallback(Bitmap bitmap, int rotation) {
        DebugLog.debug("decodeByTakeOnCallback() " + rotation);
        if (abCurrentModeIsTaken.get()) {
            if (!abDecodeProcessing.get()) {
                abDecodeProcessing.set(true);
                if (takeBitmap != null && !takeBitmap.isRecycled()) {
                    takeBitmap.recycle();
                    takeBitmap = null;
                }

                if (smallBitmap != null && !smallBitmap.isRecycled()) {
                    smallBitmap.recycle();
                    smallBitmap = null;
                }

                DebugLog.debug("decodeByTake start");
                InfoCollection collection = decodeByTake(bitmap, rotation);
                DebugLog.debug("decodeByTake end");
                if (collection != null) {
                    decodeSuccess(EngineConfig.EngingModeType.TAKE, collection);
                } else {
                    decodeFail(EngineConfig.EngingModeType.TAKE);
                }

                // A pending switch is applied on the UI thread after the decode. Otherwise the
                // busy flag is cleared straight away, so another picture can be taken.
                if (toChangeMode.get()) {
                    cameraView.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraActivity.this.changeMode();
                            if (CameraActivity.this.tipDialog != null) {
                                CameraActivity.this.tipDialog.dismiss();
                            }

                            CameraActivity.this.toChangeMode.set(false);
                            CameraActivity.this.abDecodeProcessing.set(false);
                        }
                    });
                } else {
                    abDecodeProcessing.set(false);
                }
            }
        }
    }

    /**
     * Hook for the cause of a failed decode. In the scan path a failed frame reaches this hook
     * first and then reaches decodeFail through the callback. The default only logs.
     */
    protected void decodeException(EngineConfig.EngingModeType type, Throwable throwable) {
        DebugLog.warn("decodeException()");
    }

    /**
     * Take mode optionally saves the debug images, dismisses the progress dialog, finishes without
     * setting a result and returns true. Scan mode returns false, so the callback re-arms decoding
     * for the next frame.
     */
    protected boolean decodeFail(EngineConfig.EngingModeType type) {
        DebugLog.debug("decodeFail()");
        if (type == EngineConfig.EngingModeType.TAKE) {
            if (engineConfig != null && engineConfig.isSaveDebugImage()) {
                if (takeBitmap != null) {
                    saveBitmapToData(this, takeBitmap, "takeBitmap", CameraActivity.Extension.png, 100);
                }

                if (smallBitmap != null) {
                    saveBitmapToData(this, smallBitmap, "smallBitmap", CameraActivity.Extension.png, 100);
                }
            }

            if (type == EngineConfig.EngingModeType.TAKE && tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }

            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The launching intent is reused as the result data, with the collection stored under "info"
     * and the config's result code. Debug images are saved as takeBitmap.png and smallBitmap.png
     * when requested. It then beeps, dismisses the take-mode dialog and finishes. The true it
     * returns becomes decodeFinish in scan mode.
     */
    protected boolean decodeSuccess(EngineConfig.EngingModeType type, InfoCollection collection) {
        DebugLog.debug("decodeSuccess()");
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", collection);
        intent.putExtras(bundle);
        this.setResult(engineConfig.getResultCode(), intent);

        if (engineConfig != null && engineConfig.isSaveDebugImage()) {
            if (takeBitmap != null) {
                saveBitmapToData(this, takeBitmap, "takeBitmap", CameraActivity.Extension.png, 100);
            }

            if (smallBitmap != null) {
                saveBitmapToData(this, smallBitmap, "smallBitmap", CameraActivity.Extension.png, 100);
            }
        }

        beepManager.playSuccess();
        if (type == EngineConfig.EngingModeType.TAKE && tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

        finish();
        return true;
    }

    /**
     * Shows an alert whose text ends with the camera's error message. Confirming it closes the
     * activity. CameraView's error listener calls this method.
     */
    public void displayFrameworkBugMessageAndExit(Exception exception, String message) {
        DebugLog.debug("displayFrameworkBugMessageAndExit()");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("警告");
        builder.setMessage("相机出现异常，请重新尝试一下：" + message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Reads the EngineConfig stored in the intent under its simple class name and pushes its
     * settings into the engine. When the config is absent nothing is configured. When the handle
     * is null, only a toast is shown and tengineID stays unset.
     */
    protected void engineGetAndSetparam() {
        DebugLog.debug("engineGetAndSetparam()");
        engineConfig = (EngineConfig) this.getIntent().getSerializableExtra(EngineConfig.class.getSimpleName());
        if (engineConfig != null) {
            DebugLog.debug("engineGetAndSetparam() engineConfig != null");
            DebugLog.debug("OCR LIB ver:2.3.02-20210611");
            engine = engineConfig.getLibraryHandle();
            if (engine == null) {
                Toast.makeText(this, "引擎为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // releaseVersion depends only on whether the getUseTime() text contains a particular
            // marker.
            String versionInfo = engine.getUseTime();
            if (versionInfo != null && versionInfo.contains("授权版本")) {
                releaseVersion = true;
            } else {
                releaseVersion = false;
            }

            tengineID = engineConfig.getEngineId();
            TStatus status = engine.setSupportEngine(tengineID);
            // An engine error is returned to the caller as status 700, with a description in the
            // image-path field. finish() only schedules closing, so the parameter setup below
            // still runs.
            if (status != null && status == TStatus.TR_ENGINE_ERROR) {
                InfoCollection collection = new InfoCollection();
                collection.setStatusCode(700);
                collection.setImagePath("TR_SetSupportEngine() UnsatisfiedLinkError");
                Intent intent = this.getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", collection);
                intent.putExtras(bundle);
                this.setResult(engineConfig.getResultCode(), intent);

                this.finish();
            }

            // The T_SET_RECMODE value depends on both the mode and the engine: for TIDBANK scan
            // mode gives 0 and take mode gives 1, and other engines get the reverse. changeMode
            // keeps the same mapping.
            if (engineConfig.getMode() == EngineConfig.EngingModeType.SCAN) {
                if (tengineID == TengineID.TIDBANK) {
                    engine.setParam(TParam.T_SET_RECMODE, 0);
                } else {
                    engine.setParam(TParam.T_SET_RECMODE, 1);
                }
            } else if (engineConfig.getMode() == EngineConfig.EngingModeType.TAKE) {
                if (tengineID == TengineID.TIDBANK) {
                    engine.setParam(TParam.T_SET_RECMODE, 1);
                } else {
                    engine.setParam(TParam.T_SET_RECMODE, 0);
                }
            }

            // Each of the following config flags is sent to the engine as 1 when set and 0
            // otherwise. T_SET_EVALUE_QUALITY is always 1.
            if (engineConfig.isEnableVibrate()) {
                engine.setParam(TParam.T_SET_HEADIMG, 1);
                engine.setParam(TParam.T_SET_BANK_LINE_STREAM, 1);
            } else {
                engine.setParam(TParam.T_SET_HEADIMG, 0);
                engine.setParam(TParam.T_SET_BANK_LINE_STREAM, 0);
            }

            if (engineConfig.isLogEnabled()) {
                engine.setParam(TParam.T_SET_CHECKCOPY_MODE, 1);
            } else {
                engine.setParam(TParam.T_SET_CHECKCOPY_MODE, 0);
            }

            if (engineConfig.isShowPreview()) {
                engine.setParam(TParam.T_SET_ROTATE_180, 1);
            } else {
                engine.setParam(TParam.T_SET_ROTATE_180, 0);
            }

            engine.setParam(TParam.T_SET_EVALUE_QUALITY, 1);
            if (engineConfig.isEnableHistory()) {
                engine.setParam(TParam.T_SET_DETECT_MODE, 1);
            } else {
                engine.setParam(TParam.T_SET_DETECT_MODE, 0);
            }

            if (engineConfig.isEnableBlur()) {
                engine.setParam(TParam.T_SET_SCAN_MODE, 1);
            } else {
                engine.setParam(TParam.T_SET_SCAN_MODE, 0);
            }

            // A log path is set only when isEnableLight is on and the output path is non-empty.
            // With isEnableLight on and no path, the second init argument is forced to false.
            if (engineConfig.isEnableLight()) {
                if (engineConfig.getOutputPath() != null && !"".equals(engineConfig.getOutputPath())) {
                    DebugLog.setLogPath(engineConfig.getOutputPath());
                    DebugLog.init(engineConfig.isEnableAutoFocus(), engineConfig.isEnableLight());
                } else {
                    DebugLog.init(engineConfig.isEnableAutoFocus(), false);
                }
            } else {
                DebugLog.init(engineConfig.isEnableAutoFocus(), engineConfig.isEnableLight());
            }

            // This is a static switch, so it affects every CameraView created afterwards. The
            // legacy camera API is chosen when isEnableDetect is set or the SDK is below
            // CameraApiSettings.minApiLevel.
            CameraApiSettings.useLegacyApi = engineConfig.isEnableDetect() || Build.VERSION.SDK_INT < CameraApiSettings.minApiLevel;
            TParam[] params = engineConfig.getParams();
            int[] values = engineConfig.getAreaRect();
            // Extra parameters are paired with values by index, and they are applied only when
            // both arrays exist and have equal length. For example, 2 params with 3 values apply
            // none. They run after the fixed settings above, so they can override them.
            if (params != null && values != null && params.length == values.length) {
                DebugLog.debug("params length:" + params.length);

                for (int i = 0; i < params.length; ++i) {
                    engine.setParam(params[i], values[i]);
                }
            }

            if (tengineID == TengineID.TIDDOCUMENT) {
                engine.setParam(TParam.T_SET_DOC_CUT, 1);
            }
        }

    }

    /**
     * Hook for the layout. Whatever layout it names must contain every ViewIds view that
     * initBaseView looks up.
     */
    protected int getCustomContentView() {
        return LayoutIds.activityCamera;
    }

    /**
     * getRealMetrics is called by reflection so that the size includes the system bars. If that
     * call fails, the point stays at 0,0.
     */
    public Point getScreenResolution(Context context) {
        DebugLog.debug("getScreenResolution()");
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, metrics);
            point.x = metrics.widthPixels;
            point.y = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return point;
    }

    /**
     * Must run after setContentView and engineGetAndSetparam, because it reads engineConfig and
     * tengineID. It binds the buttons, hides the flash button on devices without a flash, and sets
     * the initial mode and overlay geometry, text, scan line and version tip.
     */
    protected void initBaseView() {
        DebugLog.debug("initBaseView()");
        cameraView = (CameraView) findViewById(ViewIds.cameraView);
        shutterEffect = findViewById(ViewIds.shutterEffect);
        captureButton = findViewById(ViewIds.shutter);
        turnButton = findViewById(ViewIds.turn);
        closeButton = findViewById(ViewIds.captureClose);
        flashButton = findViewById(ViewIds.captureFlashlight);
        changeModeButton = findViewById(ViewIds.captureModeChange);
        captureButton.setOnClickListener(this);
        turnButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        changeModeButton.setOnClickListener(this);
        if (!getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            flashButton.setVisibility(View.INVISIBLE);
        }

        // The capture button and the active callback path follow the configured mode, matching
        // what changeMode sets later.
        curMode = engineConfig.getMode();
        if (curMode == EngineConfig.EngingModeType.SCAN) {
            captureButton.setVisibility(View.INVISIBLE);
            abCurrentModeIsTaken.set(false);
        } else if (curMode == EngineConfig.EngingModeType.TAKE) {
            captureButton.setVisibility(View.VISIBLE);
            abCurrentModeIsTaken.set(true);
        }

        if (!engineConfig.isEnableDualSide()) {
            changeModeButton.setVisibility(View.INVISIBLE);
        }

        this.setWidthHeight(cameraView.getFinderView());
        this.setTipText(cameraView.getFinderView());
        tipDialog = new TipDialog(this);
        if (engineConfig.isEnableBorder()) {
            cameraView.getFinderView().setmIsShowScanLine(engineConfig.isEnableBorder());
            showScanLineBackup = engineConfig.isEnableBorder();
            // A border colour of 0 keeps the overlay's own scan-line colour.
            if (engineConfig.getBorderColor() != 0) {
                cameraView.getFinderView().setmScanLineColor(engineConfig.getBorderColor());
            }
        }

        // The version tip shows unless releaseVersion is true, and isEnableCrop hides it in every
        // case.
        cameraView.getFinderView().setVersionTip(!releaseVersion);
        if (engineConfig.isEnableCrop()) {
            cameraView.getFinderView().setVersionTip(false);
        }

        cameraView.getFinderView().setShowAboutInfo(engineConfig.isEnableSound());
        cameraView.setMakeMeasureSpec(engineConfig.isEnableRotate());
        // getRetryCount and timeout are forwarded to the CameraView size limits only when they are
        // positive, so 0 or a negative value keeps CameraView's defaults.
        if (engineConfig.getRetryCount() > 0) {
            cameraView.setMaximumWidth(engineConfig.getRetryCount());
        }

        if (engineConfig.timeout() > 0) {
            cameraView.setMaximumPreviewWidth(engineConfig.timeout());
        }

    }

    /**
     * Hook read by both decode paths. When it returns true, the rotated bitmap is also flipped
     * horizontally. The default is false.
     */
    protected boolean needMirror() {
        DebugLog.debug("needMirror()");
        return false;
    }

    /**
     * The frame goes through JPEG at quality 70 and is decoded as RGB_565,
     * two bytes per pixel instead of four: about 4.1 MB rather than 8.3 MB for 1920x1080. This
     * also assigns the static takeBitmap.
     */
    protected Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        try {
            // Passing null strides makes YuvImage derive the row strides from the width, so the
            // frame bytes must be tightly packed.
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 70, stream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inMutable = false;
            takeBitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size(), options);
            stream.close();
        } catch (Exception e) {
            // On failure the static bitmap is cleared, so decodeByScan sees null and reports the
            // failure.
            e.printStackTrace();
            DebugLog.debug("nv21ToBitmap() YuvImage " + e.getMessage());
            decodeException(EngineConfig.EngingModeType.SCAN, e);
            takeBitmap = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            DebugLog.debug("nv21ToBitmap() YuvImage " + e.getMessage());
            decodeException(EngineConfig.EngingModeType.SCAN, new Exception("nv21ToBitmap OutOfMemoryError"));
            takeBitmap = null;
        }

        return takeBitmap;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.shutter) {
            startTakePicture();
        } else if (id == ViewIds.turn) {
            switchCamera();
        } else if (id == ViewIds.captureClose) {
            finish();
        } else if (id == ViewIds.captureFlashlight) {
            changeFlash();
        } else if (id == ViewIds.captureModeChange) {
            changeModePrepare();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("onCreate");
        DebugLog.debug("Brand:" + Build.BRAND + " Model:" + Build.MODEL);
        engineGetAndSetparam();
        setContentView(getCustomContentView());
        beepManager = new BeepManager2(this);
        initBaseView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
        beepManager.stop();
        DebugLog.debug("onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.debug("onRequestPermissionsResult()");
        if (requestCode == PERMISSION_CODE_CAMERA) {
            // An empty result (a cancelled request) or a
            // denial closes the activity.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "没有获得相关权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        if (requestCode != PERMISSION_CODE_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        changeScreenOrientation();
        super.onResume();
        DebugLog.debug("onResume");
        cameraOnResume();
    }

    /**
     * Re-arms decoding after a delay by clearing abDecodeProcessing on the UI thread. For example,
     * 500 lets the next frame or picture be decoded half a second after the call.
     */
    protected void restartDelayMS(long delayMillis) {
        DebugLog.debug("restartDelayMS()");
        cameraView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraActivity.this.abDecodeProcessing.set(false);
            }
        }, delayMillis);
    }

    /**
     * Sets the overlay prompt for the current engine id. Ids without a case leave the overlay's
     * existing text. The same overlay is returned, so calls can be chained.
     */
    protected ScanOverlayView setTipText(ScanOverlayView overlay) {
        if (tengineID == TengineID.TIDLPR) {
            overlay.setTipText("将车牌放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDBANK) {
            overlay.setTipText("将银行卡放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDCARD2) {
            overlay.setTipText("将身份证放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDXSZCARD) {
            overlay.setTipText("将行驶证放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDJSZCARD) {
            overlay.setTipText("将驾驶证放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDTICKET) {
            overlay.setTipText("将火车票放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDSSCCARD) {
            overlay.setTipText("将社保卡放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDPASSPORT) {
            overlay.setTipText("将护照放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDBIZLIC) {
            overlay.setTipText("将营业执照放入框内，并对齐边缘");
        } else if (tengineID == TengineID.TIDEEPHK) {
            overlay.setTipText("将港澳通行证放入框内，并对齐边缘");
        }

        return overlay;
    }

    /**
     * Sizes and places the overlay rectangle as percentages. The landscape width is 66, or 60 when
     * the landscape screen is wider than 1.78:1. For example, 2340x1080 gives a ratio of about
     * 2.17 and uses 60, while 1920x1080 gives about 1.777 and uses 66. A failed resolution read
     * gives 0/0, which is NaN, compares false and uses 66.
     */
    protected ScanOverlayView setWidthHeight(ScanOverlayView overlay) {
        int landscapeWidthPercent;
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            landscapeWidthPercent = 66;
        } else {
            Point resolution = this.getScreenResolution(this);
            float aspectRatio = (float) Math.max(resolution.x, resolution.y) / (float) Math.min(resolution.x, resolution.y);
            if (aspectRatio > 1.78F) {
                landscapeWidthPercent = 60;
            } else {
                landscapeWidthPercent = 66;
            }
        }

        if (tengineID == TengineID.TIDLPR) {
            overlay.setRectCenterXPercent(50);
            overlay.setRectCenterYPercent(60);
            overlay.setRectPortraitWidthPercent(60);
            overlay.setRectPortraitHeightPercentByWidth(55);
            overlay.setRectLandscapeWidthPercent(35);
            overlay.setRectLandscapeHeightPercentByWidth(55);
        } else if (tengineID == TengineID.TIDJSZCARD) {
            overlay.setRectPortraitWidthPercent(85);
            overlay.setRectPortraitHeightPercentByWidth(67);
            overlay.setRectLandscapeWidthPercent(landscapeWidthPercent + 2);
            overlay.setRectLandscapeHeightPercentByWidth(67);
        } else if (tengineID == TengineID.TIDXSZCARD) {
            overlay.setRectPortraitWidthPercent(85);
            overlay.setRectPortraitHeightPercentByWidth(67);
            overlay.setRectLandscapeWidthPercent(landscapeWidthPercent + 2);
            overlay.setRectLandscapeHeightPercentByWidth(67);
        } else if (tengineID == TengineID.TIDBIZLIC) {
            overlay.setRectCenterXPercent(50);
            overlay.setRectCenterYPercent(50);
            overlay.setRectPortraitWidthPercent(85);
            overlay.setRectPortraitHeightPercentByWidth(130);
            overlay.setRectLandscapeWidthPercent(landscapeWidthPercent + 2);
            overlay.setRectLandscapeHeightPercentByWidth(67);
        } else {
            overlay.setRectCenterXPercent(50);
            overlay.setRectCenterYPercent(45);
            overlay.setRectPortraitWidthPercent(85);
            overlay.setRectPortraitHeightPercentByWidth(63);
            overlay.setRectLandscapeWidthPercent(landscapeWidthPercent);
            overlay.setRectLandscapeHeightPercentByWidth(63);
        }

        // In landscape every engine except TIDLPR is centred at 50,50, overriding the per-engine
        // vertical centre chosen above.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && tengineID != TengineID.TIDLPR) {
            overlay.setRectCenterXPercent(50);
            overlay.setRectCenterYPercent(50);
        }

        return overlay;
    }

    /**
     * Preview frames feed the scan path and captured pictures feed the take path. Both are gated
     * by abCurrentModeIsTaken, so only one of them decodes. Focus lock plays the shutter flash,
     * and a camera error shows the exit dialog.
     */
    protected void setupCameraCallbacks() {
        DebugLog.debug("setupCameraCallbacks()");
        cameraView.setOnFocusLockedListener(new CameraCallbacks.OnFocusLockedListener() {
            @Override
            public void onFocusLocked() {
                CameraActivity.this.playShutterAnimation();
            }
        });
        cameraView.setOnTurnCameraFailListener(new CameraCallbacks.OnTurnCameraFailListener() {
            @Override
            public void onTurnCameraFail(Exception exception) {
                Toast.makeText(CameraActivity.this, "切换相机失败，确定设备有其它镜头吗？", Toast.LENGTH_SHORT).show();
            }
        });
        cameraView.setOnCameraErrorListener(new CameraCallbacks.OnCameraErrorListener() {
            @Override
            public void onCameraError(Exception exception, String message) {
                CameraActivity.this.displayFrameworkBugMessageAndExit(exception, message);
            }
        });
        cameraView.setOnPictureTakenListener(new CameraCallbacks.OnPictureTakenListener() {
            @Override
            public void onPictureTaken(Bitmap bitmap, int rotation) {
                CameraActivity.this.decodeByTakeOnCallback(bitmap, rotation);
            }
        });
        cameraView.setOnFrameBytesListener(new CameraCallbacks.OnFrameBytesListener() {
            @Override
            public void onFrameBytes(byte[] data, int width, int height, int rotation) {
                CameraActivity.this.decodeByScanOnCallback(data, width, height, rotation);
            }
        });
    }

    /**
     * Capture is asynchronous. The picture arrives through onPictureTaken, and the success or fail
     * handler dismisses this dialog. The dialog is shown even when there is no camera view.
     */
    protected void startTakePicture() {
        DebugLog.debug("startTakePicture()");
        if (cameraView != null) {
            cameraView.takePicture();
        }

        if (tipDialog != null) {
            tipDialog.show();
            tipDialog.setMessage("识别中...");
        }

    }

    /**
     * A failed switch is reported through the OnTurnCameraFailListener toast registered in
     * setupCameraCallbacks.
     */
    protected void switchCamera() {
        DebugLog.debug("switchCamera()");
        if (cameraView != null) {
            cameraView.switchCamera();
        }

    }

    /**
     * The constant name is used as the file suffix through toString, so png with the name
     * "takeBitmap" produces "takeBitmap.png".
     */
    public static enum Extension {
        png;

        private Extension() {
        }
    }
}
