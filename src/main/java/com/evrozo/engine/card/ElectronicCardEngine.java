/*
 * Reads seven EEP_ fields (number, name, birth date, sex, validity, issue place and
 * machine-readable code) through an IdCardReader and returns them in a RecognizeResult. recognize
 * shows the judgeBankMargin code on the overlay and recognizes only for four accepted codes. It
 * returns null unless the status is TR_OK with a non-null number, or the status is 400.
 * recognizeSimple skips the edge test and returns a status-0 result on failure. Every exit after a
 * successful loadBitmap calls free.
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

public class ElectronicCardEngine implements Recognizer {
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
    public RecognizeResult recognize(Bitmap bmp, Rect rect, ScanOverlayView view, Context act, IdCardReader idcard, EngineConfig cfg)
    {

        TStatus status = null;
        // Clearing the field first keeps a previous call's result from leaking into this call's
        // null returns.
        result = null;

        status = idcard.loadBitmap(bmp);
        if (status == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if (cfg.isSaveDebugImage()) {
            // The rectangle goes into the debug file name, e.g. rect (5,5,95,60) gives
            // "<savePath>/<millis>(5_5_95_60).jpg".
            idcard.saveImage(cfg.getSavePath() +"/"+System.currentTimeMillis() + "(" + rect.left + "_" + rect.top + "_" + rect.right + "_" + rect.bottom + ")" + ".jpg");
        }

        // The overlay gets the code on every frame, before the code is tested.
        int ret_bc = idcard.judgeBankMargin(rect.left, rect.top, rect.right, rect.bottom);
        view.setAlignmentLine(ret_bc);
        DebugLog.log("finded ret:" + ret_bc);

        // Exact matches only: 0x0F passes, while 0x1F or 0x0E skip recognition and return null.
        if (ret_bc == 0x0F || ret_bc == 0x07 || ret_bc == 0x0B || ret_bc == 0x0D)
        {

            status = idcard.recognize();

            DebugLog.log("recStatus:" + status);
            // The 400 case returns a result with only the status and message filled in, after its
            // own free() call.
            if (status == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognizeResult();
                result.getInfo().setStatusCode(400);
                result.getInfo().setMessage("信息检验失败");

                idcard.free();
                return result;
            }
            // Only TR_FAIL aborts here; other card-number states go on to the status test.
            if (idcard.getCardNumState() == TStatus.TR_FAIL){
                DebugLog.log("status check faild");
                idcard.free();
                return result;
            }

            // A null or non-TR_OK status skips field reading, and the method falls through to
            // free() with a null result.
            if (status != null && status == TStatus.TR_OK){

                String eep_num = idcard.getFieldText(TFieldID.EEP_NUM);
                String eep_name = idcard.getFieldText(TFieldID.EEP_NAME);
                String eep_birth = idcard.getFieldText(TFieldID.EEP_BIRTH);
                String eep_sex = idcard.getFieldText(TFieldID.EEP_SEX);
                String eep_period = idcard.getFieldText(TFieldID.EEP_PERIOD);
                String eep_place_issue = idcard.getFieldText(TFieldID.EEP_PLACE_ISSUE);
                String eep_machine_rcode = idcard.getFieldText(TFieldID.EEP_MACHINE_RCODE);

                String ocrText = idcard.getOcrText();
                String extra = idcard.getExtraInfo();

                // Only the number decides acceptance; the other six fields may be null and are
                // stored as they are.
                if (null != eep_num) {

                    //成功，分别取出图像和信息
                    result = new RecognizeResult();

                    // The rectangle is recorded in left, top, right, bottom order on every
                    // accepted frame of this path.
                    int[] resultRect = new int[]{rect.left, rect.top, rect.right, rect.bottom};
                    result.getInfo().setRect(resultRect);

                    // 证件号码
                    result.getInfo().setField(TFieldID.EEP_NUM, eep_num);
                    // 姓名
                    result.getInfo().setField(TFieldID.EEP_NAME, eep_name);
                    // 出生日期
                    result.getInfo().setField(TFieldID.EEP_BIRTH, eep_birth);
                    // 性别
                    result.getInfo().setField(TFieldID.EEP_SEX, eep_sex);
                    // 有效期限
                    result.getInfo().setField(TFieldID.EEP_PERIOD, eep_period);
                    // 签发地点
                    result.getInfo().setField(TFieldID.EEP_PLACE_ISSUE, eep_place_issue);
                    // 机读码
                    result.getInfo().setField(TFieldID.EEP_MACHINE_RCODE, eep_machine_rcode);


                    result.getInfo().setOcrText(ocrText);
                    result.getInfo().setExtraInfo(extra);

                    // The caller's bitmap object is attached as the result image.
                    result.setBitmap(bmp);
                    result.getInfo().setStatusCode(200);
                    result.getInfo().setMessage("识别完成");
                }

            }
        }

        // Shared exit for success and for every rejection that did not return earlier.
        idcard.free();
        return result;
    }

    /**
     * 单张识别接口
     * @param bmp		用于识别的图片
     * @param rect		用于识别的图片在原始图片中的位置区域
     * @param view		扫描界面
     * @param act		当前Context
     * @param idcard	身份证识别库的操作实例
     * @param cfg		用户配置文件
     * @return 识别结果,载入图片失败时为null
     */
    @Override
    public RecognizeResult recognizeSimple(Bitmap bmp, Rect rect, ScanOverlayView view, Context act, IdCardReader idcard, EngineConfig cfg) {
        // The load-failure return is the only null return in this method.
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
            // The timestamp alone names this debug file; the rectangle is not included.
            idcard.saveImage(cfg.getSavePath() +"/"+System.currentTimeMillis()+".jpg");
        }

        //识别
        TStatus status = null;

        // Recognition runs without an edge test, and view is never used in this method.
        status = idcard.recognize();

        if (status == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognizeResult();
            result.getInfo().setStatusCode(400);
            result.getInfo().setMessage("信息检验失败");

            idcard.free();
            return result;
        }
        //如果识别完成
        if (status != null && status == TStatus.TR_OK){

            String eep_num = idcard.getFieldText(TFieldID.EEP_NUM);
            String eep_name = idcard.getFieldText(TFieldID.EEP_NAME);
            String eep_birth = idcard.getFieldText(TFieldID.EEP_BIRTH);
            String eep_sex = idcard.getFieldText(TFieldID.EEP_SEX);
            String eep_period = idcard.getFieldText(TFieldID.EEP_PERIOD);
            String eep_place_issue = idcard.getFieldText(TFieldID.EEP_PLACE_ISSUE);
            String eep_machine_rcode = idcard.getFieldText(TFieldID.EEP_MACHINE_RCODE);

            //取出ocr文本和结构化信息 如果不需要可以忽略
            String ocrText = idcard.getOcrText();
            String extra = idcard.getExtraInfo();

            // The same acceptance rule as recognize: a non-null number gives status 200, and a
            // null number gives status 0.
            if (null != eep_num) {
                //成功，分别取出图像和信息
                result = new RecognizeResult();
                // 证件号码
                result.getInfo().setField(TFieldID.EEP_NUM, eep_num);
                // 姓名
                result.getInfo().setField(TFieldID.EEP_NAME, eep_name);
                // 出生日期
                result.getInfo().setField(TFieldID.EEP_BIRTH, eep_birth);
                // 性别
                result.getInfo().setField(TFieldID.EEP_SEX, eep_sex);
                // 有效期限
                result.getInfo().setField(TFieldID.EEP_PERIOD, eep_period);
                // 签发地点
                result.getInfo().setField(TFieldID.EEP_PLACE_ISSUE, eep_place_issue);
                // 机读码
                result.getInfo().setField(TFieldID.EEP_MACHINE_RCODE, eep_machine_rcode);


                result.getInfo().setOcrText(ocrText);
                result.getInfo().setExtraInfo(extra);
                // The rectangle is stored only when cfg reports not initialized; otherwise no rect
                // is set.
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
            // A non-TR_OK status, null included, also produces a status-0 result, so callers get
            // getInfo() after any successful load.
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
