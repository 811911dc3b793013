/*
 * Public, mutable map of error codes to text, empty as declared.
 */
package cn.org.bjca.signet.component.ocr.consts;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码与说明
 */
public class OcrConsts {

    public static final Map<String, String> errInfoMap = new HashMap<String, String>();
}
