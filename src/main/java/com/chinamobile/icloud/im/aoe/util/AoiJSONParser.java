/*
 * Turns a JSON-RPC reply string into an AoiMessage, reading the result object first and the error
 * object only when result is absent.
 */
package com.chinamobile.icloud.im.aoe.util;

import com.chinamobile.icloud.im.aoe.mode.AoiMessage;

import org.json.JSONObject;

/**
 * 解析AOE服务器的JSON-RPC应答：{"result":{"code":1,"message":...}} 或 {"error":{"code":..,"message":..}}
 */
public class AoiJSONParser {

    public static AoiMessage parserResult(String json) {
        AoiMessage message = new AoiMessage();
        // The code is preset to -1, so a reply that fails to parse, has neither object, or has no
        // code reads as failure rather than success (1).
        message.setResultCode(-1);
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.optJSONObject("result");
            if (result == null) {
                result = object.optJSONObject("error");
            }
            if (result != null) {
                message.setResultCode(result.optInt("code", -1));
                message.setResultMsg(result.optString("message"));
            }
        } catch (Exception e) {
            // Parse errors are printed and swallowed, so the caller only sees the -1 code.
            e.printStackTrace();
        }
        return message;
    }
}
