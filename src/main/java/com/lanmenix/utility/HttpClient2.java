/*
 * Sends one JSON request over HttpURLConnection and stores the reply. The constructor opens and
 * connects at once, adding the auth token, a one-shot cookie from UserPrefs and an optional
 * Transfer-Encrypt header. A send method then writes the body, reads the whole response and
 * disconnects. Each reply is saved through a UserPrefs named after the URL suffix.
 * sendAndCheckCode also decrypts encrypted replies and publishes their code to AppSession.
 */
package com.lanmenix.utility;

import android.content.Context;

import com.lanmenix.smartandroid.R;

import app.log.AppLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient2 {
    private Context context;
    private UserPrefs prefs;
    private HttpURLConnection connection;
    private String path;

    private boolean encrypted;
    private String requestMethod;


    /**
     * encrypted and requestMethod must be set before open(), which reads both. context is only
     * needed later, by readResponse.
     */
    public HttpClient2(Context context, String baseUrl, String suffixUrl, boolean encryptFlag, String httpMethod) {
        encrypted = encryptFlag;
        requestMethod = httpMethod;
        open(baseUrl,suffixUrl);
        this.context = context;
        path = suffixUrl;
        prefs = new UserPrefs(context, suffixUrl);
    }

    private void open(String baseUrl,String suffixUrl){
        try {
            String access_token = AppPreferences.getInstance().getToken();

            // Adds a leading slash, so "login" and "/login" build the same URL.
            if(!suffixUrl.startsWith("/")){
                suffixUrl = "/" + suffixUrl;
            }

            URL url = new URL(baseUrl + suffixUrl);
            connection = (HttpURLConnection) url
                    .openConnection();

            // Request properties must be set before connect(), so the cookie is applied here,
            // right after the connection is created.
            applyCookie();

            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod(requestMethod);
            connection.setRequestProperty("Content-Type",
                    "application/json;charset=UTF-8");
            connection.setRequestProperty("Authorization", access_token);
            if (encrypted) {
                connection.setRequestProperty("Transfer-Encrypt", "true");
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Failures here are only printed. If URL creation or openConnection fails, connection
            // stays null, and then both send methods return false.
            connection.connect();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String readResponse() {
        if (connection == null) {
            return "";
        }

        try {
            int responseCode = connection.getResponseCode();
            // A non-200 code is only logged. For error codes such as 404, HttpURLConnection's
            // getInputStream throws, so those responses end in the catch block below.
            if(responseCode != 200){
                AppLog.logDebug(path + " HTTP_Error_Code:" + responseCode);
            }

            InputStream inputStream = connection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String str;
            StringBuilder buffer = new StringBuilder();
            // Lines are trimmed and joined with no separator, so line breaks and whitespace at
            // line edges are lost.
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str.trim());
            }
            bufferedReader.close();
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure shows a toast and returns an empty string, which both send methods treat
            // as no response.
            ToastUtil2.showShortToast(context.getString(R.string.can_not_connect_to_server));
            return "";
        } finally {
            // The connection is released after every read, whether the read succeeded or failed.
            connection.disconnect();
        }
    }

    private void applyCookie(){
        // The cookie is static and is cleared after use, so only the next request opened by any
        // HttpClient2 carries it.
        if (UserPrefs.cookie != null) {
            connection.setRequestProperty("cookie", UserPrefs.cookie);
            UserPrefs.cookie = null;
        }
    }

    private void writeBody(String requestData){
        if(connection != null){
            try {
                OutputStream outputStream = connection.getOutputStream();
                // getBytes() with no argument encodes with the platform default charset. Write
                // errors are only printed, and the response is still read afterwards.
                outputStream.write((requestData).getBytes());
                outputStream.flush();
                outputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //发送数据并检查code值
    public boolean sendAndCheckCode(String requestData){
        if(connection == null){
            return false;
        }

        String responseString = "";

        writeBody(requestData);

        responseString = readResponse();
        String codeValue = "";
        if(!StringUtil2.isEmpty(responseString)){

            // When the request is encrypted, only the reply body is decrypted, using the key from
            // LoginHelper.buildKey(), before it is parsed.
            if (encrypted) {
                responseString = AesCrypto.decrypt(responseString, LoginHelper.buildKey());
            }

            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // getString throws if "code" is missing, and then codeValue stays "".
                codeValue = jsonObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppLog.logDebug("请求 = " + connection.getURL() +"\n 结果 = " + responseString);
        // The body is stored even if it did not parse. loginToken is overwritten on every call,
        // with "" when no code was read. Only a code of "1" counts as success.
        prefs.saveValue(responseString);
        AppSession.loginToken = codeValue;

        return "1".equals(codeValue);
    }

    //发送数据并保存结果
    public boolean sendRaw(String requestData){
        if(connection == null){
            return false;
        }

        writeBody(requestData);

        // Unlike sendAndCheckCode, this stores the body as received, with no decryption or code
        // check. Only an empty reply counts as failure, and it is not saved.
        String request = readResponse();
        AppLog.logDebug("请求 = " + connection.getURL() +"\n 结果 = " + request);
        if(StringUtil2.isEmpty(request)){
            return false;
        }else {
            prefs.saveValue(request);
        }
        return true;
    }

}
