/*
 * Reads the business-licence fields from one camera bitmap through an IdCardReader and packs them
 * into a RecognizeResult. Both methods run in the same order: loadBitmap, an optional debug save,
 * recognize, the field reads, then free. After a successful load, every exit calls free; a load
 * failure returns before it. recognize is the scanning path: it runs recognition only for four
 * accepted judgeBankMargin codes and returns null for anything short of success or a 400 status.
 * recognizeSimple skips the edge test and returns a status-0 result on failure instead of null.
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
 * 营业执照识别模块
 */

public class BusinessLicenseEngine implements Recognizer{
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

        TStatus status = null;
        // Clearing the shared field first makes a load failure return null rather than the object
        // left by the previous call.
        result = null;

        status = idcard.loadBitmap(bmp);
        if (status == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if (cfg.isSaveDebugImage()) {
            // The file name carries the crop rectangle, so each saved frame can be matched to its
            // region; e.g. rect (10,20,300,200) gives "<savePath>/<millis>(10_20_300_200).jpg".
            idcard.saveImage(cfg.getSavePath() +"/"+System.currentTimeMillis() + "(" + rect.left + "_" + rect.top + "_" + rect.right + "_" + rect.bottom + ")" + ".jpg");
        }

        // The code from judgeBankMargin goes to the overlay before any check, so the alignment
        // frame updates on every frame, including frames that are not recognized.
        int ret_bc = idcard.judgeBankMargin(rect.left, rect.top, rect.right, rect.bottom);
        view.setAlignmentLine(ret_bc);
        DebugLog.log("finded ret:" + ret_bc);

        // Only these four exact codes start recognition; any other value, e.g. 0x03 or 0x1F, falls
        // through to free() and returns null.
        if (ret_bc == 0x0F || ret_bc == 0x07 || ret_bc == 0x0B || ret_bc == 0x0D)
        {

            status = idcard.recognize();

            DebugLog.log("recStatus:" + status);
            // A 400 status gives a non-null result with only code 400 and a message: no fields,
            // rect or bitmap. free() is called here because this return bypasses the one at the
            // end.
            if (status == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognizeResult();
                result.getInfo().setStatusCode(400);
                result.getInfo().setMessage("信息检验失败");

                idcard.free();
                return result;
            }
            // Only an explicit TR_FAIL card-number state aborts here, with result still null; any
            // other state goes on to the TR_OK test below.
            if (idcard.getCardNumState() == TStatus.TR_FAIL){
                DebugLog.log("status check faild");
                idcard.free();
                return result;
            }

            if (status != null && status == TStatus.TR_OK){

                // All field reads happen before the free() call that each later path reaches.
                String blic_code = idcard.getFieldText(TFieldID.BLIC_CODE);
                String blic_name = idcard.getFieldText(TFieldID.BLIC_NAME);
                String blic_type = idcard.getFieldText(TFieldID.BLIC_TYPE);
                String blic_addr = idcard.getFieldText(TFieldID.BLIC_ADDR);
                String blic_person = idcard.getFieldText(TFieldID.BLIC_PERSON);
                String blic_captial = idcard.getFieldText(TFieldID.BLIC_CAPTIAL);
                String blic_date = idcard.getFieldText(TFieldID.BLIC_DATE);
                String blic_period = idcard.getFieldText(TFieldID.BLIC_PERIOD);
                String blic_issue = idcard.getFieldText(TFieldID.BLIC_ISSUE);

                String ocrText = idcard.getOcrText();
                String extra = idcard.getExtraInfo();

                // Either a non-null code or a non-null name is enough to accept the frame; the
                // other fields are stored as returned, null included.
                if (null != blic_code || null != blic_name) {

                    result = new RecognizeResult();

                    // The rectangle is stored as a plain int array in left, top, right, bottom
                    // order.
                    int[] resultRect = new int[]{rect.left, rect.top, rect.right, rect.bottom};
                    result.getInfo().setRect(resultRect);

                    // 社会统一代码
                    result.getInfo().setField(TFieldID.BLIC_CODE, blic_code);
                    // 名称
                    result.getInfo().setField(TFieldID.BLIC_NAME, blic_name);
                    // 公司类型
                    result.getInfo().setField(TFieldID.BLIC_TYPE, blic_type);
                    // 地址
                    result.getInfo().setField(TFieldID.BLIC_ADDR, blic_addr);
                    // 法定代表人
                    result.getInfo().setField(TFieldID.BLIC_PERSON, blic_person);
                    // 注册资本
                    result.getInfo().setField(TFieldID.BLIC_CAPTIAL, blic_captial);
                    // 成立日期
                    result.getInfo().setField(TFieldID.BLIC_DATE, blic_date);
                    // 营业期限
                    result.getInfo().setField(TFieldID.BLIC_PERIOD, blic_period);
                    result.getInfo().setField(TFieldID.BLIC_ISSUE, blic_issue);


                    result.getInfo().setOcrText(ocrText);
                    result.getInfo().setExtraInfo(extra);

                    // The caller's own input bitmap is attached, not a crop taken from it.
                    result.setBitmap(bmp);
                    result.getInfo().setStatusCode(200);
                    result.getInfo().setMessage("识别完成");
                }

            }
        }

        // Reached after success and also after an edge-code miss, a non-TR_OK status, or a null
        // code and name; on those failure paths result stays null.
        idcard.free();
        return result;
    }

    @Override
    public RecognizeResult recognizeSimple(Bitmap bmp, Rect rect, ScanOverlayView view, Context act, IdCardReader idcard, EngineConfig cfg) {
        // Only the load-failure return below yields null from this method; every later path builds
        // a result object.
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
            // Unlike recognize, this debug file name has no rectangle part, only the timestamp.
            idcard.saveImage(cfg.getSavePath() +"/"+System.currentTimeMillis()+".jpg");
        }

        //识别
        TStatus status = null;

        // No edge test runs and the view is never used; recognition is attempted on the loaded
        // bitmap directly.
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

            String blic_code = idcard.getFieldText(TFieldID.BLIC_CODE);
            String blic_name = idcard.getFieldText(TFieldID.BLIC_NAME);
            String blic_type = idcard.getFieldText(TFieldID.BLIC_TYPE);
            String blic_addr = idcard.getFieldText(TFieldID.BLIC_ADDR);
            String blic_person = idcard.getFieldText(TFieldID.BLIC_PERSON);
            String blic_captial = idcard.getFieldText(TFieldID.BLIC_CAPTIAL);
            String blic_date = idcard.getFieldText(TFieldID.BLIC_DATE);
            String blic_period = idcard.getFieldText(TFieldID.BLIC_PERIOD);
            String blic_issue = idcard.getFieldText(TFieldID.BLIC_ISSUE);

            //取出ocr文本和结构化信息 如果不需要可以忽略
            String ocrText = idcard.getOcrText();
            String extra = idcard.getExtraInfo();

            // Both code and name null gives status 0; a non-null value in either one gives status
            // 200, the same rule as in recognize.
            if (null == blic_code && null == blic_name) {
                result = new RecognizeResult();
                result.getInfo().setStatusCode(0);
                result.getInfo().setMessage("识别失败");
            }else {

                //成功，分别取出图像和信息
                result = new RecognizeResult();
                // 社会统一代码
                result.getInfo().setField(TFieldID.BLIC_CODE, blic_code);
                // 名称
                result.getInfo().setField(TFieldID.BLIC_NAME, blic_name);
                // 公司类型
                result.getInfo().setField(TFieldID.BLIC_TYPE, blic_type);
                // 地址
                result.getInfo().setField(TFieldID.BLIC_ADDR, blic_addr);
                // 法定代表人
                result.getInfo().setField(TFieldID.BLIC_PERSON, blic_person);
                // 注册资本
                result.getInfo().setField(TFieldID.BLIC_CAPTIAL, blic_captial);
                // 成立日期
                result.getInfo().setField(TFieldID.BLIC_DATE, blic_date);
                // 营业期限
                result.getInfo().setField(TFieldID.BLIC_PERIOD, blic_period);
                result.getInfo().setField(TFieldID.BLIC_ISSUE, blic_issue);

                result.getInfo().setOcrText(ocrText);
                result.getInfo().setExtraInfo(extra);
                // The rectangle is recorded only when cfg reports not initialized; otherwise this
                // result carries no rect.
                if (!cfg.isInitialized()) {
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                }
                //设定原始BITMAP
                result.setBitmap(bmp);
                result.getInfo().setStatusCode(200);
                result.getInfo().setMessage("识别完成");
            }
        }else{
            // A non-TR_OK status, null included, also yields status 0, so getInfo() is always
            // readable after a successful load.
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
