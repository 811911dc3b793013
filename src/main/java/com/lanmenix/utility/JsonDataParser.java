/*
 * Reads one top-level field from a JSON string as text; empty or invalid JSON and a missing field
 * all give "", and non-string values are converted, so 1 becomes "1".
 */
package com.lanmenix.utility;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataParser {

    public static String getJsonField(String json,String field){
        String result="";
        try {
            if (StringUtils.isEmpty(json)){
                return result;
            }
            JSONObject jsonObject=new JSONObject(json);
            result=jsonObject.getString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
