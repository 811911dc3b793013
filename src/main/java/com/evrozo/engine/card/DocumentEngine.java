/*
 * Gets a document text field and a full image through an IdCardReader and returns them in a
 * RecognizeResult. recognize gates recognition on judgeBankMargin codes, and when cfg enables blur
 * it adds a check that requires all five low bits. recognizeSimple recognizes directly. On success
 * both prefer the engine's decoded full image to the input bitmap and set status 200. free runs on
 * every path after a successful loadBitmap.
 */
package com.evrozo.engine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.RecognizeResult;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.Recognizer;

public class DocumentEngine implements Recognizer {
    //识别结果
    RecognizeResult result = null;

    /**
     * 连续识别接口
     * @param bmp		用于识别的图片
     * @param rect		用于识别的图片在原始图片中的位置区域
     * @param view		扫描界面,用于设置检测提示和对齐线框
     * @param act		当前Context
     * @param idcard	身份证识别库的操作实例
     * @param cfg		用户配置文件
     * @return 识别结果,未识别成功时可能为null
     */
    @Override
    public RecognizeResult recognize(Bitmap bmp, Rect rect, ScanOverlayView view, Context act, IdCardReader idcard, EngineConfig cfg)
    {

        TStatus status = null;
        result = null;

        status = idcard.loadBitmap(bmp);
        if (status == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if (cfg.isSaveDebugImage()) {
            idcard.saveImage(cfg.getSavePath() +"/"+System.currentTimeMillis() + "(" + rect.left + "_" + rect.top + "_" + rect.right + "_" + rect.bottom + ")" + ".jpg");
        }

        // ok starts at 1, so with blur detection disabled the edge gate below always runs.
        int ok = 1;
        if (cfg.isEnableBlur()) {
            int detectRet = idcard.judgeBankMargin(rect.left, rect.top, rect.right, rect.bottom);
            view.setDetectTip(detectRet);
            DebugLog.log("detect ret:" + detectRet);

            //四边都检测到时才继续识别
            if ((detectRet & 0x1F) != 0x1F) {
                ok = 0;
            }

            // The alignment line is reset to 0; if ok was cleared it stays 0 for this frame,
            // otherwise the next judgeBankMargin result overwrites it.
            view.setAlignmentLine(0);
        }

        if (ok != 0) {
            // With blur enabled, this is a second judgeBankMargin call on the same rectangle, and
            // only its result is checked against the accepted codes.
            int ret_bc = idcard.judgeBankMargin(rect.left, rect.top, rect.right, rect.bottom);
            view.setAlignmentLine(ret_bc);
            DebugLog.log("finded ret:" + ret_bc);

            // This code set differs from the card engines: 0x1F, 0x0A and 0x0E pass here, but 0x07
            // and 0x0D do not.
            if (ret_bc == 0x1F || ret_bc == 0x0F || ret_bc == 0x0A || ret_bc == 0x0B || ret_bc == 0x0E)
            {

                status = idcard.recognize();

                DebugLog.log("recStatus:" + status);
                if (status == TStatus.ERR_HTTP_RECEIVE_400) {
                    result = new RecognizeResult();
                    result.getInfo().setStatusCode(400);
                    result.getInfo().setMessage("信息检验失败");

                    idcard.free();
                    return result;
                }
                // Only TR_FAIL stops here, and result is still null on this return.
                if (idcard.getCardNumState() == TStatus.TR_FAIL){
                    DebugLog.log("status check faild");
                    idcard.free();
                    return result;
                }

                if (status != null && status == TStatus.TR_OK){

                    // The text is not tested for null; any TR_OK status builds a status-200
                    // result, even when doc_text is null.
                    String doc_text = idcard.getFieldText(TFieldID.DOC_TEXT);
                    String ocrText = idcard.getOcrText();
                    String extra = idcard.getExtraInfo();

                    result = new RecognizeResult();
                    result.getInfo().setField(TFieldID.DOC_TEXT, doc_text);
                    result.getInfo().setOcrText(ocrText);
                    result.getInfo().setExtraInfo(extra);

                    //成功，分别取出图像和信息
                    DebugLog.info("Document crop");
                    TFieldID image_id = TFieldID.TR_FULL_IMAGE;
                    // image_id is the same object as TFieldID.TR_FULL_IMAGE, so this write sets
                    // nValue on that shared constant, and the mode stays set after this call.
                    image_id.nValue = cfg.fullImageMode;
                    // Prefers the engine's full image, decoded from the first imagelen bytes; with
                    // no data, or when decoding gives null, the input bitmap is used instead.
                    byte[] imagedata = idcard.getFieldImage(image_id);
                    // imagelen is the byte count given to decodeByteArray; if it exceeds
                    // imagedata.length the decoder throws and the catch only prints the stack
                    // trace.
                    int imagelen = idcard.getFieldImageSize();
                    if (imagedata != null && imagelen > 0 && imagedata.length > 0){
                        try {
                            result.setBitmap(BitmapFactory.decodeByteArray(imagedata, 0, imagelen));
                            if (result.getBitmap() == null){
                                result.setBitmap(bmp);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        result.setBitmap(bmp);
                    }
                    result.getInfo().setStatusCode(200);
                    result.getInfo().setMessage("识别完成");
                }
            }
        }

        // Reached after success, after a cleared ok flag, or after an edge code outside the
        // accepted set; the last two return null.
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
    public RecognizeResult recognizeSimple(Bitmap bmp, Rect rect, ScanOverlayView view, Context act, IdCardReader idcard, EngineConfig cfg)
    {
        // A load failure is the only null return of this method.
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

        //识别
        TStatus status = null;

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

            String doc_text = idcard.getFieldText(TFieldID.DOC_TEXT);
            String ocrText = idcard.getOcrText();
            String extra = idcard.getExtraInfo();

            result = new RecognizeResult();
            result.getInfo().setField(TFieldID.DOC_TEXT, doc_text);
            result.getInfo().setOcrText(ocrText);
            result.getInfo().setExtraInfo(extra);
            // The rectangle is stored only when cfg reports not initialized, as in the other
            // single-image methods.
            if (!cfg.isInitialized()) {
                result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});
            }
            //成功，分别取出图像和信息
            DebugLog.info("Document crop");
            TFieldID image_id = TFieldID.TR_FULL_IMAGE;
            // The same shared-constant write as in recognize, followed by the same decode with
            // fallback to bmp.
            image_id.nValue = cfg.fullImageMode;
            byte[] imagedata = idcard.getFieldImage(image_id);
            int imagelen = idcard.getFieldImageSize();
            if (imagedata != null && imagelen > 0 && imagedata.length > 0){
                try {
                    result.setBitmap(BitmapFactory.decodeByteArray(imagedata, 0, imagelen));
                    if (result.getBitmap() == null){
                        result.setBitmap(bmp);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                result.setBitmap(bmp);
            }
            result.getInfo().setStatusCode(200);
            result.getInfo().setMessage("识别完成");

        }else{

            // A non-TR_OK status, null included, gives status 0 with a message of its own, which
            // tells this case apart from the 400 failure.
            result = new RecognizeResult();
            result.getInfo().setStatusCode(0);
            result.getInfo().setMessage("识别失败(识别状态错误)");
        }

        //释放识别所用的资源
        idcard.free();
        //返回识别到的图像，图像信息及裁切图像的顶点坐标
        return result;
    }
}
