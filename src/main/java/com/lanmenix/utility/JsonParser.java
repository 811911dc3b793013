/*
 * Pulls one array or one string from the top level of a JSON object text. Empty input, text that
 * is not a JSON object, or a missing key give null for arrays and "" for strings. Parse errors are
 * printed, not thrown.
 */
package com.lanmenix.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static JSONArray getJsonArray(String receiveData,String arrKey){
        JSONArray resultArr = null;
        try {
            if(StringUtil2.isEmpty(receiveData)){
                return null;
            }
            JSONObject jsonObject = new JSONObject(receiveData);
            resultArr = jsonObject.getJSONArray(arrKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultArr;
    }

    public static String getJsonString(String receiveData,String stringKey){
        String resultStr = "";
        try {
            if(StringUtil2.isEmpty(receiveData)){
                return "";
            }
            JSONObject jsonObject = new JSONObject(receiveData);
            // getString also returns non-string values, such as numbers, as text.
            resultStr = jsonObject.getString(stringKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

}
