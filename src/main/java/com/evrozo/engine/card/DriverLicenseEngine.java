/*
 * Reads ten driving-licence fields through an IdCardReader and returns them in a RecognizeResult.
 * recognize checks the edge code first and then the 400 status. After that it returns null unless
 * recognize and getCardNumState both report TR_OK and the number is neither null nor empty.
 * recognizeSimple skips the edge test and the card-number state and needs only a non-null number.
 * It returns a status-0 result rather than null on failure. Every exit after a successful
 * loadBitmap calls free.
 */
package com.evrozo.engine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.RecognizeResult;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.Recognizer;

/**
 * 驾驶证识别模块
 */

public class DriverLicenseEngine implements Recognizer{
    //识别结果
    RecognizeResult result = null;

    /**
     * 连续识别接口
     * @param bmp		用于识别的图片
     * @param rect		用于识别的图片在原始图片中的位置区域
     * @param view		扫描界面,用于设置对齐线框
     * @param act		当前Context
     * @param idcard	身份证识别库的操作实例
     * @param cfg		用户配置文件
     * @return 识别结果,未识别成功时可能为null
     */
    @Override
    public RecognizeResult recognize(Bitmap bmp, Rect rect, ScanOverlayView view, Context act, IdCardReader idcard, EngineConfig cfg){

        // Reset so that a load failure, or any rejection below, returns null instead of an earlier
        // call's object.
        result = null;
        //析入要识别的BITMAP
        if (idcard.loadBitmap(bmp) == TStatus.TR_FAIL)
        {
            DebugLog.log("engine load bitmap faild");
            return result;
        }
        //保存识别过程中的图像
        if (cfg.isSaveDebugImage())
        {
            // The name embeds the rectangle; e.g. rect (0,0,640,400) gives
            // "<savePath>/<millis>(0_0_640_400).jpg".
            idcard.saveImage(cfg.getSavePath() +"/"+System.currentTimeMillis() + "(" + rect.left + "_" + rect.top + "_" + rect.right + "_" + rect.bottom + ")" + ".jpg");
        }

        // The code is shown on the overlay before it is tested, so the alignment frame updates on
        // every frame.
        int ret_bc = idcard.judgeBankMargin(rect.left, rect.top, rect.right, rect.bottom);
        view.setAlignmentLine(ret_bc);
        DebugLog.log("finded ret:" + ret_bc);

        // These are the same four accepted codes as the business-licence engine; e.g. 0x0E is
        // rejected and the method returns null.
        if (ret_bc == 0x0F || ret_bc == 0x07 || ret_bc == 0x0B || ret_bc == 0x0D)
        {

            TStatus status = idcard.recognize();

            DebugLog.log("recStatus:" + status);
            // The 400 check runs before the TR_OK test; otherwise a 400 would be dropped as a
            // plain failure and return null.
            if (status == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognizeResult();
                result.getInfo().setStatusCode(400);
                result.getInfo().setMessage("信息检验失败");

                idcard.free();
                return result;
            }
            // Any status other than TR_OK, null included, ends here with free() and a null result.
            if (status == null || status != TStatus.TR_OK)
            {
                idcard.free();
                return result;
            }

            // This test is stricter than in the other engines: a null or any non-TR_OK card-number
            // state rejects the frame, not only TR_FAIL.
            TStatus card_status = idcard.getCardNumState();
            if (card_status == null || card_status != TStatus.TR_OK)
            {
                idcard.free();
                return result;
            }

            // All fields and both texts are fetched before the number check, so they are read even
            // for a frame that is rejected next.
            String dl_num = idcard.getFieldText(TFieldID.DL_NUM);
            String dl_name = idcard.getFieldText(TFieldID.DL_NAME);
            String dl_sex = idcard.getFieldText(TFieldID.DL_SEX);
            String dl_country = idcard.getFieldText(TFieldID.DL_COUNTRY);
            String dl_address = idcard.getFieldText(TFieldID.DL_ADDRESS);
            String dl_birth = idcard.getFieldText(TFieldID.DL_BIRTHDAY);
            String dl_issue_date = idcard.getFieldText(TFieldID.DL_ISSUE_DATE);
            String dl_class = idcard.getFieldText(TFieldID.DL_CLASS);
            String dl_from = idcard.getFieldText(TFieldID.DL_VALIDFROM);
            String dl_for = idcard.getFieldText(TFieldID.DL_VALIDFOR);
            String ocrText = idcard.getOcrText();
            String extra = idcard.getExtraInfo();

            // An empty number rejects the frame just like null; recognizeSimple checks only for
            // null.
            if (null == dl_num || "".equals(dl_num)){
                idcard.free();
                return result;
            }
            //成功，分别取出图像和信息
            result = new RecognizeResult();

            // This path always records the rectangle; recognizeSimple records it only when cfg is
            // not initialized.
            int[] resultRect = new int[]{rect.left, rect.top, rect.right, rect.bottom};
            result.getInfo().setRect(resultRect);

            result.getInfo().setField(TFieldID.DL_NUM, dl_num);
            result.getInfo().setField(TFieldID.DL_NAME, dl_name);
            result.getInfo().setField(TFieldID.DL_SEX, dl_sex);
            result.getInfo().setField(TFieldID.DL_COUNTRY, dl_country);
            result.getInfo().setField(TFieldID.DL_ADDRESS, dl_address);
            result.getInfo().setField(TFieldID.DL_BIRTHDAY, dl_birth);
            result.getInfo().setField(TFieldID.DL_ISSUE_DATE, dl_issue_date);
            result.getInfo().setField(TFieldID.DL_CLASS, dl_class);
            result.getInfo().setField(TFieldID.DL_VALIDFROM, dl_from);
            result.getInfo().setField(TFieldID.DL_VALIDFOR, dl_for);

            result.getInfo().setOcrText(ocrText);
            result.getInfo().setExtraInfo(extra);

            // The caller's input bitmap is attached unchanged.
            result.setBitmap(bmp);

            result.getInfo().setStatusCode(200);
            result.getInfo().setMessage("识别完成");
        }

        // Reached by a successful frame and by an edge code outside the accepted set; the latter
        // returns null.
        idcard.free();

        return result;
    }


    @Override
    public RecognizeResult recognizeSimple(Bitmap bmp, Rect rect, ScanOverlayView view, Context act, IdCardReader idcard, EngineConfig cfg){
        // After this reset, a load failure is the only way this method returns null.
        result = null;
        //析入要识别的BITMAP
        if (idcard.loadBitmap(bmp) == TStatus.TR_FAIL)
        {
            DebugLog.log("engine load bitmap faild");
            return result;
        }
        //保存识别过程中的图像
        if (cfg.isSaveDebugImage())
        {
            idcard.saveImage(cfg.getSavePath() +"/"+System.currentTimeMillis()+".jpg");
        }

        // No edge test runs here and the view is not updated.
        TStatus status = idcard.recognize();

        if (status == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognizeResult();
            result.getInfo().setStatusCode(400);
            result.getInfo().setMessage("信息检验失败");

            idcard.free();
            return result;
        }
        //如果识别完成
        if (status != null && status == TStatus.TR_OK){

            String dl_num = idcard.getFieldText(TFieldID.DL_NUM);
            String dl_name = idcard.getFieldText(TFieldID.DL_NAME);
            String dl_sex = idcard.getFieldText(TFieldID.DL_SEX);
            String dl_country = idcard.getFieldText(TFieldID.DL_COUNTRY);
            String dl_address = idcard.getFieldText(TFieldID.DL_ADDRESS);
            String dl_birth = idcard.getFieldText(TFieldID.DL_BIRTHDAY);
            String dl_issue_date = idcard.getFieldText(TFieldID.DL_ISSUE_DATE);
            String dl_class = idcard.getFieldText(TFieldID.DL_CLASS);
            String dl_from = idcard.getFieldText(TFieldID.DL_VALIDFROM);
            String dl_for = idcard.getFieldText(TFieldID.DL_VALIDFOR);
            String ocrText = idcard.getOcrText();
            String extra = idcard.getExtraInfo();

            // Only null is rejected here, so an empty number still yields status 200.
            if (null != dl_num) {
                //成功，分别取出图像和信息
                result = new RecognizeResult();

                result.getInfo().setField(TFieldID.DL_NUM, dl_num);
                result.getInfo().setField(TFieldID.DL_NAME, dl_name);
                result.getInfo().setField(TFieldID.DL_SEX, dl_sex);
                result.getInfo().setField(TFieldID.DL_COUNTRY, dl_country);
                result.getInfo().setField(TFieldID.DL_ADDRESS, dl_address);
                result.getInfo().setField(TFieldID.DL_BIRTHDAY, dl_birth);
                result.getInfo().setField(TFieldID.DL_ISSUE_DATE, dl_issue_date);
                result.getInfo().setField(TFieldID.DL_CLASS, dl_class);
                result.getInfo().setField(TFieldID.DL_VALIDFROM, dl_from);
                result.getInfo().setField(TFieldID.DL_VALIDFOR, dl_for);



                result.getInfo().setOcrText(ocrText);
                result.getInfo().setExtraInfo(extra);
                // The rectangle is stored only when cfg reports not initialized.
                if (!cfg.isInitialized()) {
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                }
                //设定原始BITMAP
                result.setBitmap(bmp);
                result.getInfo().setStatusCode(200);
                result.getInfo().setMessage("识别完成");
            } else {
                result = new RecognizeResult();
                result.getInfo().setStatusCode(0);
                result.getInfo().setMessage("识别失败");
            }
        }else{
            // Any non-TR_OK status, null included, gives status 0 rather than null.
            result = new RecognizeResult();
            result.getInfo().setStatusCode(0);
            result.getInfo().setMessage("识别失败");
        }
        //释放识别所用的资源
        idcard.free();
        //返回识别到的图像，图像信息及裁切图像的顶点坐标
        return result;
    }
}
