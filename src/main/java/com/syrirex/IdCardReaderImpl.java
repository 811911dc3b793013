/*
 * Maps the IdCardReader contract onto static methods of Demo. Integer results are wrapped with
 * TStatus.valueOf, enum arguments are passed by their nValue, and byte-array strings are decoded
 * as GBK. recognize also passes its result through showErrorMessage, which maps known error
 * statuses to a message and shows a toast only when given a context.
 */
package com.syrirex;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class IdCardReaderImpl implements IdCardReader, Serializable {

    /**
     * Not backed by Demo; always returns an empty string.
     */
    @Override
    public String getExtraInfo() {
        return "";
    }

    /**
     * 释放资源
     */
    @Override
    public TStatus free() {
        return TStatus.valueOf(Demo.FreeImage());
    }

    ;

    @Override
    public int getHeadImageSize() {
        return Demo.GetHeadImgBufSize();
    }

    ;

    /**
     * 获取人像图片数据
     */
    @Override
    public byte[] getHeadImage() {
        return Demo.GetHeadImgBuf();
    }

    ;


    @Override
    public TengineID getCardType() {
        return TengineID.valueOf(Demo.GetCardType());
    }

    ;


    @Override
    public TStatus setSupportEngine(TengineID type) {
        // This is the only call here that catches UnsatisfiedLinkError, turning it into
        // TR_ENGINE_ERROR; the other methods let it propagate.
        try {
            return TStatus.valueOf(Demo.SetSupportEngine(type.nValue));
        } catch (UnsatisfiedLinkError e) {
            return TStatus.TR_ENGINE_ERROR;
        }
    }

    ;


    @Override
    public TStatus setParam(TParam type, int value) {
        return TStatus.valueOf(Demo.SetParam(type.nValue, value));
    }


    @Override
    public String getEngineTimeKey() {
        byte[] buffer = Demo.GetEngineTimeKey();
        return decodeGbk(buffer);
    }

    ;


    /**
     * 获取字段图片大小
     */
    @Override
    public int getFieldImageSize() {
        return Demo.GetFieldImageSize();
    }

    ;


    @Override
    public String getUseTime() {
        byte[] buffer = Demo.GetUseTimeString();
        return decodeGbk(buffer);
    }


    @Override
    public TStatus saveImage(String s) {
        return TStatus.valueOf(Demo.SaveImage(s));
    }


    @Override
    public String getOcrText() {
        byte[] buffer = Demo.GetOCRStringBuf();
        return decodeGbk(buffer);
    }

    ;


    @Override
    public TStatus recognize() {
        TStatus status = TStatus.valueOf(Demo.RECOCR());
        // With a null context, showErrorMessage only resolves the message and shows no toast; the
        // returned text is discarded and the status is returned unchanged.
        showErrorMessage(null, "enginelog", status);
        return status;
    }


    @Override
    public byte[] getFieldImage(TFieldID type) {
        return Demo.GetFieldImage(type.nValue);
    }


    @Override
    public TStatus initEngine(android.content.Context context, String str) {
        return TStatus.valueOf(Demo.RECOCRBoot(context, str));
    }

    ;


    @Override
    public TStatus getCardNumState() {
        return TStatus.valueOf(Demo.GetCardNumState());
    }

    ;

    @Override
    public TStatus loadBitmap(Bitmap image) {
        return TStatus.valueOf(Demo.LoadMemBitMap(image));
    }


    @Override
    public int getParam(TParam type) {
        return Demo.GetParam(type.nValue);
    }

    ;


    @Override
    public int judgeBankMargin(int dx, int dy, int cx, int cy) {
        return Demo.BankJudgeExist4Margin(dx, dy, cx, cy);
    }

    @Override
    public String getFieldText(TFieldID fid) {
        byte[] buffer = Demo.GetOCRFieldStringBuf(fid.nValue);
        return decodeGbk(buffer);
    }

    /**
     * Returns null for a null buffer, or when the GBK charset is unavailable, in which case the
     * exception is printed; every byte of the buffer becomes part of the string.
     */
    public String decodeGbk(byte[] cs) {
        if (cs != null) {
            try {
                return new String(cs, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null status shows a fixed warning and returns an empty string. A listed error status
     * returns its message through showToast, and any other status returns an empty string with no
     * toast.
     */
    public String showErrorMessage(Context context, String tag, TStatus mStatus) {
        if (mStatus == null) {
            showToast(context, tag, "mStatus 异常，请联系管理员");
            return "";
        }
        switch (mStatus) {
            case ERR_HTTP_LOCAL_2001:
                return showToast(context, tag, "2001异常");
            case ERR_HTTP_LOCAL_2002:
                return showToast(context, tag, "连接失败");
            case ERR_HTTP_LOCAL_2003:
                return showToast(context, tag, "模式设置失败");
            case ERR_HTTP_LOCAL_2004:
                return showToast(context, tag, "连接超时");
            case ERR_HTTP_LOCAL_2005:
                return showToast(context, tag, "数据发送失败");
            case ERR_HTTP_LOCAL_2006:
                return showToast(context, tag, "数据异常");
            case ERR_HTTP_RECEIVE_2007:
                return showToast(context, tag, "服务器异常");
            case ERR_HTTP_RECEIVE_1001:
                return showToast(context, tag, "账号为空");
            case ERR_HTTP_RECEIVE_1002:
                return showToast(context, tag, "密码为空");
            case ERR_HTTP_RECEIVE_1003:
                return showToast(context, tag, "sign null");
            case ERR_HTTP_RECEIVE_1004:
                return showToast(context, tag, "sign error");
            case ERR_HTTP_RECEIVE_1005:
                return showToast(context, tag, "账号不存在");
            case ERR_HTTP_RECEIVE_1006:
                return showToast(context, tag, "账号被禁用");
            case ERR_HTTP_RECEIVE_1007:
                return showToast(context, tag, "账号密码错误");
            case ERR_HTTP_RECEIVE_1008:
                return showToast(context, tag, "计费账号为空");
            case ERR_HTTP_RECEIVE_1009:
                return showToast(context, tag, "次数不足");
            case ERR_HTTP_RECEIVE_1010:
                return showToast(context, tag, "pid null");
            case ERR_HTTP_RECEIVE_1011:
                return showToast(context, tag, "pid error");
            case ERR_HTTP_RECEIVE_1100:
                return showToast(context, tag, "身份证号码为空");
            case ERR_HTTP_RECEIVE_1101:
                return showToast(context, tag, "服务器异常");
            case ERR_HTTP_RECEIVE_400:
                return showToast(context, tag, "信息检验失败");
        }
        return "";
    }

    /**
     * Returns msg whether or not a toast was shown, so callers get the text even with a null
     * context.
     */
    String showToast(final Context context, final String tag, final String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        return msg;
    }
}
