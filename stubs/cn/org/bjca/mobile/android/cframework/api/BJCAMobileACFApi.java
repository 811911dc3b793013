package cn.org.bjca.mobile.android.cframework.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the signing SDK's mobile component framework (not served), which loads the OCR and
 * liveness plugins. Neither plugin is present here: initialisation lists both as not loaded, and
 * starting either one fails.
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
        result.getErrorResLists().add("SignetOcrApi");
        result.getErrorResLists().add("SignetLiveApi");
        return result;
    }

    /**
     * @param args the calling activity, the card side flag (1 info side, 0 both sides) and the
     *             handler that receives the result
     */
    public static void apiOcr(Object[] args) {
        throw new UnsupportedOperationException("OCR plugin not loaded");
    }

    public static void apiLiveCheck(Context context, String token, Handler handler) {
        throw new UnsupportedOperationException("liveness plugin not loaded");
    }
}
