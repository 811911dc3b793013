/*
 * Sends one HTTP request per instance to a server address and stores the response text for later
 * parsing. Each constructor opens and connects the connection at once: POST with a base URL plus
 * path, or GET with optional query parameters. It also attaches the Authorization token from
 * SettingSPUtils and, when the encrypt flag is set, a Transfer-Encrypt header. A request method
 * then writes the body, reads the whole response as one string and saves it through LocalStore
 * under the path name. Most request methods check a "code" of "1" in JSON or XML. Failures are
 * reported through Global error fields or the parsers' static messages. A session cookie is shared
 * between instances through the static LocalStore.sessionID.
 */
package com.lanmenix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnReadProgressListener;
import com.lanmenix.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * Connect timeout in milliseconds, applied to both POST and GET connections; no read timeout
     * is set.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Path part of the URL; it is the key for LocalStore and SharedPreferences and is used for the
     * GetRandomNumber check.
     */
    private String addr;
    private boolean isEncrypt = false;
    private Context mContext;
    private LocalStore result;
    /**
     * Stays null if opening the connection threw; every request method checks this first and
     * returns failure.
     */
    private HttpURLConnection urlConnection;
    private OnReadProgressListener progressListener;


    /**
     * Posts to the default base address Address.HTTP_EASY_TONG joined with addr.
     */
    public HttpRequest(Context context, String addr) {
        openConnection(addr);
        mContext = context;
        this.addr = addr;
        result = new LocalStore(context, addr);
    }

    public HttpRequest(Context context, String baseurl, String addr) {
        openConnection(baseurl, addr);
        mContext = context;
        this.addr = addr;
        result = new LocalStore(context, addr);
    }

    public HttpRequest(Context context, String baseurl, String addr, String getParams) {
        String new_addr = baseurl + addr;
        if (getParams != null && !"".equals(getParams))
            new_addr += "?" + getParams;
        openConnectionGet(new_addr);
        mContext = context;
        this.addr = addr;
        result = new LocalStore(context, addr);
    }

    public HttpRequest(Context context, String baseurl, String addr, String getParams, boolean isEncrypt) {
        // Must be set before the connection is opened, since the Transfer-Encrypt header is added
        // only while opening.
        this.isEncrypt = isEncrypt;
        String new_addr = baseurl + addr;
        if (getParams != null && !"".equals(getParams))
            new_addr += "?" + getParams;
        openConnectionGet(new_addr);
        mContext = context;
        this.addr = addr;
        result = new LocalStore(context, addr);
    }

    public HttpRequest(Context context, String baseurl, String addr, boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
        openConnection(baseurl, addr);
        mContext = context;
        this.addr = addr;
        result = new LocalStore(context, addr);
    }

    /**
     * 请求接口返回直接是字符串
     */
    public boolean requestString(String data) {
        boolean success = false;
        if (urlConnection == null) {
            return success;
        }
        write(data);
        String content = read();
        Logger.d(content);
        // An empty string is what read() returns for an empty body and also for any failure, so
        // both count as failure here.
        if (content.equals("")) {
            return success;
        }
        result.saveResult(content);
        success = true;
        return success;
    }


    /**
     * 请求接口返回加密的字符串
     */
    public boolean requestStringEncrypt(String data) {

        boolean success = false;
        if (urlConnection == null) {
            return success;
        }
        write(data);
        String content = read();
        if (content.equals("")) {
            return success;
        }
        // The body is decrypted with the key from Utility.getAK() before it is logged and saved,
        // so LocalStore holds the plain text.
        String json = AESUtil.decrypt(content, Utility.getAK());
        Logger.d(urlConnection.getURL() + "\n" + json);
        result.saveResult(json);
        success = true;
        return success;
    }

    /**
     * 直接请求Json数据
     */
    public boolean requestJson(String data) {
        String msg = "";
        String code = "";
        boolean success = false;
        if (urlConnection == null) {
            return success;
        }
        write(data);
        String content = read();
        Logger.d(urlConnection.getURL() + "\n" + content);
        if (content.equals("")) {
            return success;
        }
        // The raw body is saved even when the code check below fails, so callers can still read
        // the server's error reply.
        result.saveResult(content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // If "code" or "message" is missing, the JSONException leaves them empty, so success
            // stays false and Global gets empty strings.
            code = jsonObject.getString("code");
            msg = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("1".equals(code)) {
            success = true;
        } else {
            Global.ERROR_CODE = code;
            Global.ERROR_MSG = msg;
        }
        return success;
    }

    /**
     * 请求url并获取重定向的location的参数
     */
    public boolean requestJson2(String data) {
        boolean success = false;
        if (urlConnection == null) {
            return success;
        }
        write(data);
        // The Location header is read after the request body has been sent; the first value, if
        // present, is what gets saved, and the body text is only used to decide success.
        List<String> pmap = urlConnection.getHeaderFields().get("location");
        String token = "";
        if (pmap != null && pmap.size() > 0) {
            token = pmap.get(0);
        }
        String content = read();
        Logger.d(content);
        if (content.equals("")) {
            return success;
        }
        result.saveResult(token);
        success = true;
        return success;
    }

    /**
     * 请求加密的JSON数据
     */
    public boolean requestJsonEncrypt(String data) {
        String msg = "";
        String code = "";
        String decrypt = "";
        String content = "";
        boolean success = false;
        if (urlConnection == null) {
            return success;
        }
        write(data);
        content = read();
        if (content.equals("")) {
            // Clears stale error details so that a caller does not show a previous request's
            // message for a failed read.
            Global.ERROR_CODE = "";
            Global.ERROR_MSG = "";
            return success;
        }
        decrypt = AESUtil.decrypt(content, Utility.getAK());
        Logger.e("请求="+urlConnection.getURL().toString());
        Logger.d("结果="+decrypt);
        result.saveResult(decrypt);
        try {
            // A decrypt result that is empty has already been saved but yields failure without a
            // JSON parse.
            if (StringUtils.isEmpty(decrypt)) {
                return success;
            }
            JSONObject jsonObject = new JSONObject(decrypt);
            code = jsonObject.getString("code");
            msg = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("1".equals(code)) {
            success = true;
        } else {
            Global.ERROR_CODE = code;
            Global.ERROR_MSG = msg;
        }
        return success;
    }


    /**
     * 获取请求地址传的数据
     *
     * @param isXmlData 是否请求的Xml数据
     */
    public boolean request(String data, boolean isXmlData) {
        if (urlConnection == null) {
            XmlParser.setMsg(mContext.getString(R.string.can_not_connect_to_server));
            return false;
        }
        write(data);
        String content = read();
        Logger.d("read:" + content);
        if (content.equals("")) {
            XmlParser.setMsg(mContext.getString(R.string.can_not_connect_to_server));
            return false;
        }
        // The session cookie is captured only from a GetRandomNumber response and only when none
        // is stored yet; setSessionID then sends it on the next connection opened.
        if (addr.equals("GetRandomNumber") && LocalStore.sessionID == null) {
            getSessionID();
        }
        XmlParser xmlParser;
        // XML responses go to LocalStore and other responses go to default SharedPreferences under
        // addr; the XmlParser is given the same flag that chose the store.
        if (isXmlData) {
            result.saveResult(content);
            xmlParser = new XmlParser(mContext, addr, true);
        } else {
            saveOtherXml(content);
            xmlParser = new XmlParser(mContext, addr, false);
        }
        String code = xmlParser.getCode();
        return code.equals("1");
    }

    /**
     * 获取 XML格式数据
     */
    public boolean request2(String data) {
        if (urlConnection == null) {
            CasXmlParser.setMsg(mContext.getString(R.string.can_not_connect_to_server));
            return false;
        }
        write(data);
        try {
            // A non-200 status is only logged; read() still tries to read the body.
            int http_error = urlConnection.getResponseCode();
            if (http_error != HttpURLConnection.HTTP_OK) {
                Logger.d("Http Error:" + http_error);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String content = read();
        Logger.d(content);
        if (content.equals("")) {
            CasXmlParser.setMsg(mContext.getString(R.string.can_not_connect_to_server));
            return false;
        }
        result.saveResult(content);
        CasXmlParser xmlParser = new CasXmlParser(mContext, addr);
        String code = xmlParser.getCode();
        // Returns true for any non-empty body; the parsed code is not checked before returning.
        return true;
    }

    /**
     * 获取请求地址传的数据
     */
    public boolean request(String data) {
        return request(data, true);
    }

    private void saveOtherXml(String content) {
        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreferences1.edit().putString(addr, content).apply();
    }

    private void openConnection(String addr) {
        String baseUrl = Address.HTTP_EASY_TONG;
        openConnection(baseUrl, addr);
    }

    private void openConnection(String baseUrl, String addr) {

        try {
            String token = SettingSPUtils.getInstance().getToken();
            if (!addr.startsWith("/")) {
                addr = "/" + addr;
            }
            baseUrl = baseUrl + addr;
            URL url = new URL(baseUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Runs before connect() because request headers can only be set before the connection
            // is made.
            setSessionID();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", token);
            if (isEncrypt) {
                urlConnection.setRequestProperty("Transfer-Encrypt", "true");
            }
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openConnectionGet(String addr) {
        try {
            String token = SettingSPUtils.getInstance().getToken();
            URL url = new URL(addr);
            urlConnection = (HttpURLConnection) url.openConnection();
            setSessionID();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization", token);
            if (isEncrypt) {
                urlConnection.setRequestProperty("Transfer-Encrypt", "true");
            }
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getSessionID() {
        String cookieVal = urlConnection.getHeaderField("set-cookie");
        if (cookieVal != null) {
            int end = cookieVal.indexOf(";");
            // Keeps only the first cookie segment: "SID=ab12; Path=/" becomes "SID=ab12"; with no
            // semicolon the whole value is kept.
            LocalStore.sessionID = cookieVal.substring(0, end < 0 ? cookieVal.length() : end);
        }
    }

    private void setSessionID() {
        if (LocalStore.sessionID != null) {
            urlConnection.setRequestProperty("cookie", LocalStore.sessionID);
            // Cleared after use, so the stored cookie goes out on exactly one following
            // connection.
            LocalStore.sessionID = null;
        }
    }

    /**
     * Reads the full response as UTF-8. Each line is trimmed and the lines are joined without
     * separators, so "a\n  b" becomes "ab". Any exception logs the error, shows a "cannot connect"
     * toast and returns "".
     */
    private String read() {
        if (urlConnection == null) {
            return "";
        }
        InputStream inputStream = null;
        try {
            int http_error = urlConnection.getResponseCode();
            if (http_error != 200) {
                Logger.d(addr + " HTTP Error Code:" + http_error);
            }
            inputStream = urlConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line.trim());
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(mContext.getString(R.string.can_not_connect_to_server));
            ToastUtils.toast(mContext.getString(R.string.can_not_connect_to_server));
        } finally {
            closeQuietly(inputStream);
        }
        return "";
    }

    public boolean downLoadFile(String data) {
        if (urlConnection == null) {
            return false;
        }
        InputStream in = null;
        try {
            write(data);
            in = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Without a listener the method returns false after the request has already been sent;
            // the stream is still closed in finally.
            if (progressListener == null) {
                return false;
            }
            while ((length = in.read(buffer)) != -1) {
                // The same 1024-byte buffer is reused for each chunk, so the listener must copy or
                // use the first length bytes before returning.
                progressListener.onReadProgress(buffer, length);
            }
            in.close();
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
        return true;
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }


    private void write(String data) {
        if (urlConnection != null) {
            try {
                OutputStream outputStream = urlConnection.getOutputStream();
                // Bytes use the platform default charset; any failure, including a null data
                // string, is only printed and the request proceeds to reading.
                outputStream.write(data.getBytes());
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setReadProgressListener(OnReadProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * 主机名验证
     */
    public class NullHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform's default hostname verifier, so it accepts exactly the
            // hosts that verifier accepts.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
