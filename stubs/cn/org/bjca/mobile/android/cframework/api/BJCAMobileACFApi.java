package cn.org.bjca.mobile.android.cframework.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrozo.engine.EngineConfig;
import com.google.gson.JsonObject;
import com.syrirex.IdCardReaderImpl;
import com.syrirex.TengineID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.org.bjca.signet.component.ocr.activity.SimpleCustomUIIDCardActivity;
import cn.org.bjca.signet.component.ocr.callback.OcrBaseCallBack;
import cn.org.bjca.signet.component.ocr.consts.IDCardSide;

/**
 * Stand-in for the signing SDK's mobile component framework (not served), which loads the OCR and
 * liveness plugins. Its OCR plugin is the ID-card camera screen of this tree
 * (SimpleCustomUIIDCardActivity over the card engine, photo mode); the liveness plugin is absent,
 * so initialisation lists it as not loaded and starting it fails.
 */
public class BJCAMobileACFApi {

    /** Plugins that failed to load, by name. */
    public static class InitResult {
        private final List<String> errorResLists = new ArrayList<String>();

        public List<String> getErrorResLists() {
            return errorResLists;
        }
    }

    public static InitResult apiInit(Context context) {
        InitResult result = new InitResult();
        result.getErrorResLists().add("SignetLiveApi");
        return result;
    }

    /**
     * @param args the calling activity, the card side flag (1 info side, 0 both sides) and the
     *             handler that receives the result (what 0, obj the result JSON; success is
     *             "0x00000000" when the screen returned the card's fields)
     */
    public static void apiOcr(Object[] args) {
        final Activity activity = (Activity) args[0];
        final int sideFlag = (Integer) args[1];
        final Handler handler = (Handler) args[2];
        SimpleCustomUIIDCardActivity.ocrCallBack = new OcrBaseCallBack() {
            @Override
            public void onOcrResult(Map<String, String> map) {
                boolean read = !TextUtils.isEmpty(map.get("USER_ID_CARD_NUMBER"))
                        && (sideFlag == 1 || !TextUtils.isEmpty(map.get("USER_ID_CARD_PERIOD")));
                JsonObject json = new JsonObject();
                json.addProperty("errCode", read ? "0x00000000" : map.get("ERR_CODE"));
                json.addProperty("errMsg", read ? "成功" : map.get("ERR_MSG"));
                json.addProperty("userName", map.get("USER_NAME"));
                json.addProperty("userIDCardNumber", map.get("USER_ID_CARD_NUMBER"));
                json.addProperty("userIdCardPeriod", map.get("USER_ID_CARD_PERIOD"));
                handler.sendMessage(Message.obtain(handler, 0, json.toString()));
            }
        };
        EngineConfig config = new EngineConfig(new IdCardReaderImpl(), TengineID.TIDCARD2);
        config.setMode(EngineConfig.EngingModeType.TAKE);
        config.setTipBitmapType(EngineConfig.TipBitmapType.IDCARD_PORTRAIT);
        activity.startActivity(new Intent(activity, SimpleCustomUIIDCardActivity.class)
                .putExtra(EngineConfig.class.getSimpleName(), config)
                .putExtra("IDCardSide", sideFlag == 1 ? IDCardSide.INFO_SIDE : IDCardSide.BOTH_SIDE));
    }

    public static void apiLiveCheck(Context context, String token, Handler handler) {
        throw new UnsupportedOperationException("liveness plugin not loaded");
    }
}
