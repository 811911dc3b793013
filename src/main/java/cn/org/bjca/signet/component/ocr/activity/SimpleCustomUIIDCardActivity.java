/*
 * Runs an ID-card camera scan on top of CameraActivity and reports the recognised fields to the
 * static ocrCallBack as a string map. The side to read comes from the "IDCardSide" intent extra.
 * In both-side mode a complete portrait side is stored first, then the activity switches to
 * expecting the emblem side and finishes once that side is read. resultMap collects fields across
 * both sides until one callback delivers it. The close button, the back key and a failed TAKE
 * decode also deliver the map and finish. The remaining overrides size the scan frame, set its tip
 * text and measure the real screen size.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.org.bjca.signet.component.ocr.bean.IDCardInfo;
import cn.org.bjca.signet.component.ocr.util.BitmapUtils;
import cn.org.bjca.signet.component.ocr.util.CardInfoChecker;
import cn.org.bjca.signet.component.ocr.util.TipUtils;
import cn.org.bjca.signet.component.ocr.callback.OcrBaseCallBack;
import cn.org.bjca.signet.component.ocr.consts.IDCardSide;
import cn.org.bjca.signet.component.ocr.consts.OcrConsts;

import com.syrirex.TFieldID;
import com.syrirex.TengineID;
import com.evrozo.android.activity.CameraActivity;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.android.cameraview.TipIconIds;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;
import com.evrozo.engine.InfoCollection.IDCardType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SimpleCustomUIIDCardActivity extends CameraActivity {

    /**
     * Which side or sides this scan must read; it is set once in initBaseView and then decides
     * whether a portrait read finishes the scan.
     */
    private IDCardSide cardSide;

    /**
     * Fields gathered so far; in both-side mode the portrait fields stay here while the emblem
     * side is scanned, so both sides reach the callback in one map.
     */
    private Map<String,String> resultMap = new HashMap<>();

    /**
     * The card type the next decode must match; a decode of any other type only shows a tip.
     */
    private IDCardType currentCardType = IDCardType.IDFRONT;

    /**
     * Holds the engine result code of the first accepted side; 0 means none has been stored yet.
     */
    private int imageProperty = 0;

    /**
     * Static and used without a null check by every exit path, so it must be assigned before this
     * activity starts.
     */
    public static OcrBaseCallBack ocrCallBack;

    @Override
    protected int getCustomContentView() {
        return R.layout.activity_simple_customui_idcard;
    }


    @Override
    protected void initBaseView() {

        super.initBaseView();

        // A missing extra falls back to scanning both sides, portrait side first.
        if (getIntent().getSerializableExtra("IDCardSide") == null) {
            cardSide = IDCardSide.BOTH_SIDE;
        } else {
            cardSide = (IDCardSide) getIntent().getSerializableExtra("IDCardSide");
        }

        // A flag-side-only scan starts out expecting the emblem side.
        if (IDCardSide.FLAG_SIDE.equals(cardSide)) {
            currentCardType = IDCardType.IDBACK;
        }

        // Shows the tip image for the configured starting side; applyTipBitmap does nothing for
        // engines other than TIDCARD2.
        applyTipBitmap(cameraView.getFinderView(), engineConfig.getTipBitmapType());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultMap.put("ERR_CODE", "");
                resultMap.put("ERR_MSG", OcrConsts.errInfoMap.get(""));
                ocrCallBack.onOcrResult(resultMap);
                finish();
            }
        });
    }

    protected void onEngineError(EngineConfig.EngingModeType engingMode, java.lang.Exception e) {

    }

    /**
     * Always returns true. In SCAN mode it also schedules a restart after 1000 ms, whichever
     * branch ran.
     */
    @Override
    protected boolean decodeSuccess(EngineConfig.EngingModeType engingMode, InfoCollection infoCollection) {
        boolean scanFinished = true;
        // In TAKE mode a tip dialog may still be open from the capture, so it is closed before any
        // result is handled.
        if (engingMode == EngineConfig.EngingModeType.TAKE) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }
        if (infoCollection != null) {

            IDCardInfo idCardInfo = buildIdCardInfo(infoCollection);

            if (infoCollection.getCardType() == IDCardType.IDNONE) {

                TipUtils.showTip(this, "");
            }else if(currentCardType != infoCollection.getCardType()){
                if(currentCardType == IDCardType.IDFRONT){
                    TipUtils.showTip(this, "");
                }else if(currentCardType == IDCardType.IDBACK){
                    TipUtils.showTip(this, "");
                }
            }else{
                // The first step of a both-side scan: the portrait side is only accepted when
                // hasEmptyField returns false, and otherwise the same side is scanned again.
                if(infoCollection.getCardType() == IDCardType.IDFRONT && cardSide.equals(IDCardSide.BOTH_SIDE)){
                    //人像面
                    try {
                        if (!CardInfoChecker.hasEmptyField(idCardInfo)){
                            this.fillFrontSideInfo(infoCollection);
                            // Switching the expected type and the tip image means the next decode
                            // must be the emblem side, which then ends the scan through the else
                            // branch below.
                            currentCardType = IDCardType.IDBACK;
                            this.imageProperty = infoCollection.getResultCode();
                            applyTipBitmap(cameraView.getFinderView(), EngineConfig.TipBitmapType.IDCARD_EMBLEM);
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A single-side scan, or the second step of a both-side scan, fills the fields
                    // for the side just read and finishes.
                    if (infoCollection.getCardType() == IDCardType.IDFRONT) {
                        this.fillFrontSideInfo(infoCollection);
                    } else {
                        this.fillBackSideInfo(infoCollection);
                    }

                    // Keeps the portrait side's code in both-side mode; a single-side scan uses
                    // this decode's code.
                    if (this.imageProperty == 0) {
                        this.imageProperty = infoCollection.getResultCode();
                    }

                    resultMap.put("USER_IMAGE_PROPERTY", String.valueOf(this.imageProperty));
                    Intent intent = this.getIntent();
                    Bundle bundle = new Bundle();
                    // The raw InfoCollection also goes back through the activity result, alongside
                    // the map given to the callback.
                    bundle.putSerializable("info", infoCollection);
                    intent.putExtras(bundle);
                    setResult(engineConfig.getResultCode(), intent);
                    ocrCallBack.onOcrResult(resultMap);
                    finish();
                }
            }
            if (infoCollection.getConfidence() == 0) {

            } else if (infoCollection.getConfidence() == 1) {

            } else if (infoCollection.getConfidence() == 2) {

            } else {

            }
        }
        if (engingMode == EngineConfig.EngingModeType.SCAN) {
            restartDelayMS(1000);
        }
        return scanFinished;
    }

    /**
     * In SCAN mode a failure returns false and leaves the activity open; only a failed TAKE
     * reports the map and ends the activity.
     */
    @Override
    protected boolean decodeFail(EngineConfig.EngingModeType engingMode) {
        boolean scanFinished = false;
        if (engingMode == EngineConfig.EngingModeType.TAKE) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            resultMap.put("ERR_CODE", "");
            resultMap.put("ERR_MSG", OcrConsts.errInfoMap.get(""));
            ocrCallBack.onOcrResult(resultMap);
            finish();
            scanFinished = true;
        }
        return scanFinished;
    }

    @Override
    protected ScanOverlayView setWidthHeight(ScanOverlayView scanFinderView) {
        // Frame width in landscape, as a percent. Screens wider than 1.78:1 use 60 instead:
        // 2340x1080 gives 2.17, so 60, while 1920x1080 gives 1.777, so 66 stays.
        int landscapeWidthPt = 66;
        if ((getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) &&
                ((float) Math.max(getScreenResolution(this).x, getScreenResolution(this).y)
                        / (float) Math.min(getScreenResolution(this).x, getScreenResolution(this).y) > 1.78f)) {
            landscapeWidthPt = 60;
        }

        // Each engine type gets its own frame layout; the last branch covers every other engine,
        // including the ID card, with a 63 percent height ratio and the blue corner colour.
        if (tengineID == TengineID.TIDLPR ) {
            scanFinderView.setmIsShowAlignmentLine(false);

            scanFinderView.setRectCenterXPercent(50);
            scanFinderView.setRectCenterYPercent(60);
            scanFinderView.setRectPortraitWidthPercent(60);
            scanFinderView.setRectPortraitHeightPercentByWidth(55);
            scanFinderView.setRectLandscapeWidthPercent(35);
            scanFinderView.setRectLandscapeHeightPercentByWidth(55);
        } else if (tengineID == TengineID.TIDJSZCARD ) {
            scanFinderView.setRectPortraitWidthPercent(85);
            scanFinderView.setRectPortraitHeightPercentByWidth(67);
            // The driving-licence, vehicle-licence and business-licence frames are 2 points wider
            // in landscape, which gives 68 or 62.
            scanFinderView.setRectLandscapeWidthPercent(landscapeWidthPt+2);
            scanFinderView.setRectLandscapeHeightPercentByWidth(67);
        } else if (tengineID == TengineID.TIDXSZCARD ) {
            scanFinderView.setRectPortraitWidthPercent(85);
            scanFinderView.setRectPortraitHeightPercentByWidth(67);
            scanFinderView.setRectLandscapeWidthPercent(landscapeWidthPt+2);
            scanFinderView.setRectLandscapeHeightPercentByWidth(67);
        } else if (tengineID == TengineID.TIDBIZLIC ) {
            scanFinderView.setRectCenterXPercent(50);
            scanFinderView.setRectCenterYPercent(50);
            scanFinderView.setRectPortraitWidthPercent(85);
            scanFinderView.setRectPortraitHeightPercentByWidth(130);
            scanFinderView.setRectLandscapeWidthPercent(landscapeWidthPt+2);
            scanFinderView.setRectLandscapeHeightPercentByWidth(67);
        } else{
            scanFinderView.setRectCenterXPercent(50);
            scanFinderView.setRectCenterYPercent(45);

            scanFinderView.setRectPortraitWidthPercent(85);
            scanFinderView.setRectPortraitHeightPercentByWidth(63);
            scanFinderView.setRectLandscapeWidthPercent(landscapeWidthPt);
            scanFinderView.setRectLandscapeHeightPercentByWidth(63);

            //主色调
            int tagColor = Color.rgb(16,117,223);
            //角标颜色
            scanFinderView.setmCornerColor(tagColor);
            scanFinderView.setmAlignmentColor(tagColor);
        }

        // This runs after the branches above, so in landscape it moves every frame except the
        // licence-plate one to the screen centre.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && tengineID != TengineID.TIDLPR) {
            //指定屏幕显示的坐标
            scanFinderView.setRectCenterXPercent(50);
            scanFinderView.setRectCenterYPercent(50);
        }
        return scanFinderView;
    }

    @Override
    protected ScanOverlayView setTipText(ScanOverlayView scanFinderView) {
        // Picks the prompt shown in the frame by engine type; an engine not listed keeps whatever
        // text the overlay already had.
        if (tengineID == TengineID.TIDLPR) {
            scanFinderView.setTipText("");
        } else if (tengineID == TengineID.TIDBANK) {
            //设置扫描提示文字
            scanFinderView.setTipText("将银行卡放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDCARD2) {
            scanFinderView.setTipText("");
        } else if (tengineID == TengineID.TIDXSZCARD) {
            scanFinderView.setTipText("将行驶证放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDJSZCARD) {
            scanFinderView.setTipText("");
        } else if (tengineID == TengineID.TIDTICKET) {
            scanFinderView.setTipText("");
        } else if (tengineID == TengineID.TIDSSCCARD) {
            scanFinderView.setTipText("");
        } else if (tengineID == TengineID.TIDPASSPORT) {
            scanFinderView.setTipText("");
        } else if (tengineID == TengineID.TIDBIZLIC) {
            scanFinderView.setTipText("");
        } else if (tengineID == TengineID.TIDEEPHK) {
            scanFinderView.setTipText("");
        }
        return scanFinderView;
    }

    /**
     * Reads the full display size, including system bars, through Display.getRealMetrics called by
     * reflection.
     */
    @Override
    public Point getScreenResolution(Context context) {
        Point phoneSize = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // If the reflective call fails, the exception is printed and the Point stays (0,0). The
        // 0/0 ratio in setWidthHeight is then NaN, the test fails, and the width stays 66.
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            phoneSize.x = dm.widthPixels;
            phoneSize.y = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneSize;
    }

    /**
     * Stores the emblem-side fields and the captured frame as Base64, and sets the error entries,
     * overwriting earlier ones.
     */
    private void fillBackSideInfo(InfoCollection infoCollection) {
        this.resultMap.put("USER_ID_CARD_ISSUE", infoCollection.getField(TFieldID.ISSUE));
        this.resultMap.put("USER_ID_CARD_PERIOD", infoCollection.getField(TFieldID.PERIOD));
        this.resultMap.put("USER_ID_CARD_FLAGSIDE_IMGBASE64", BitmapUtils.toBase64(takeBitmap));
        this.resultMap.put("ERR_CODE", "");
        this.resultMap.put("ERR_MSG", OcrConsts.errInfoMap.get(""));
    }

    /**
     * Stores the portrait-side fields, the full capture and the cropped head image as Base64
     * strings, and sets the error entries.
     */
    private void fillFrontSideInfo(InfoCollection infoCollection) {

        this.resultMap.put("USER_NAME", infoCollection.getField(TFieldID.NAME));
        this.resultMap.put("", infoCollection.getField(TFieldID.SEX));
        this.resultMap.put("USER_FOLK", infoCollection.getField(TFieldID.FOLK));
        this.resultMap.put("USER_BIRTHDAY", infoCollection.getField(TFieldID.BIRTHDAY));
        this.resultMap.put("USER_ADDRESS", infoCollection.getField(TFieldID.ADDRESS));
        this.resultMap.put("USER_ID_CARD_NUMBER", infoCollection.getField(TFieldID.NUM));
        this.resultMap.put("USER_ID_CARD_INFOSIDE_IMGBASE64", BitmapUtils.toBase64(takeBitmap));
        this.resultMap.put("USER_ID_CARD_HEAD_IMGBASE64", BitmapUtils.toBase64(smallBitmap));
        this.resultMap.put("ERR_CODE", "");
        this.resultMap.put("ERR_MSG", OcrConsts.errInfoMap.get(""));

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key delivers whatever is in resultMap together with the error entries; in
        // both-side mode that includes any portrait fields already stored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resultMap.put("ERR_CODE", "");
            resultMap.put("ERR_MSG", OcrConsts.errInfoMap.get(""));
            ocrCallBack.onOcrResult(resultMap);
            finish();
        }
        // The key is still passed to CameraActivity after finish has been called.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies both sides' fields into an IDCardInfo for the completeness check; fields from the
     * side not shown are read from the same collection.
     */
    private IDCardInfo buildIdCardInfo(InfoCollection infoCollection) {
        IDCardInfo carInfo = new IDCardInfo();
        carInfo.setName(infoCollection.getField(TFieldID.NAME));
        carInfo.setSex(infoCollection.getField(TFieldID.SEX));
        carInfo.setFolk(infoCollection.getField(TFieldID.FOLK));
        carInfo.setBirthday(infoCollection.getField(TFieldID.BIRTHDAY));
        carInfo.setAddress(infoCollection.getField(TFieldID.ADDRESS));
        carInfo.setNumber(infoCollection.getField(TFieldID.NUM));
        carInfo.setIssue(infoCollection.getField(TFieldID.ISSUE));
        carInfo.setPeriod(infoCollection.getField(TFieldID.PERIOD));
        return carInfo;
    }

    protected ScanOverlayView applyTipBitmap(ScanOverlayView scanFinderView, EngineConfig.TipBitmapType tipBitmapType) {
        // Tip images only apply to the ID-card engine; any other engine returns the view
        // unchanged.
        if (tengineID != TengineID.TIDCARD2) {
            return scanFinderView;
        }

        int tipBitmapId = 0;
        // The requested tip type is only looked at when the engine config exists and its own tip
        // type is not NONE; a type other than portrait or emblem leaves the view as it is.
        if (engineConfig != null && engineConfig.getTipBitmapType() != EngineConfig.TipBitmapType.NONE) {
            if (tipBitmapType == EngineConfig.TipBitmapType.IDCARD_PORTRAIT) {
                //设置提示图像
                tipBitmapId = TipIconIds.portraitIconId;
            } else if (tipBitmapType == EngineConfig.TipBitmapType.IDCARD_EMBLEM) {
                //设置提示图像
                tipBitmapId = TipIconIds.emblemIconId;
            } else {
                return scanFinderView;
            }
        }

        // Decoding or setting the bitmap may throw; the exception is printed and the view is
        // returned either way.
        try {
            scanFinderView.setTipBitmapToRect(BitmapFactory.decodeResource(getResources(), tipBitmapId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return scanFinderView;
    }

}
