/*
 * Runs template code in an embedded Rhino engine. The template code is followed by a wrapper
 * function, temp, that parses the config JSON and returns what getTemplate gives back.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.sun.script.javascript.RhinoScriptEngine;

import app.script.ScriptRuntime;

public class ScriptsUtil {


    public static String callScriptFunction(String code, String config) {
        Logger.i("ScriptUtil", config);
        // escape the config so it stays inside the single-quoted JS string literal
        String safeConfig = config == null ? null
                : config.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\r", "\\r").replace("\n", "\\n");
        String execCode = "function temp() {var config = JSON.parse('" + safeConfig
                + "');var result=getTemplate(config);return result;};";
        // Any error in evaluation, including a result that is not a String, is logged and turns
        // into null.
        try {
            ScriptRuntime runtime = new ScriptRuntime();
            RhinoScriptEngine engine = new RhinoScriptEngine();
            String FinalScript = code.concat(execCode);
            Logger.i("FinalScript", FinalScript);
            engine.eval(FinalScript);
            return (String)engine.invokeFunction("temp");
        } catch (Exception e) {
            Logger.e("ScriptsUtil", "call script function error" + e.getMessage());
            return null;
        }
    }

}
