/*
 * Sends one HTTP request per call and, except for request, stores the reply text in UserPrefs
 * under the path before reporting success from the reply's code. run and the JSON methods share
 * open and exchange. open builds the connection with the stored authorization token, an optional
 * encryption header and a one-shot cookie; exchange writes the body and reads the whole reply.
 * request instead streams a GET body to the FrameListener. The encrypted flag affects both the
 * header of later connections and the decryption of replies in send, and send leaves the reply's
 * code in AppSession.loginToken.
 */
package com.lanmenix.utility;

import android.content.Context;

import com.lanmenix.smartandroid.R;

import app.callback.FrameListener;
import app.log.AppLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request transport of LoginHelper's workers: card commands (form POST, XML reply), gateway
 * calls (JSON POST or PUT, JSON reply) and file downloads handed on frame by frame. Each reply is
 * stored under its command or path (UserPrefs), where the screens read it back.
 */
public class RequestTask {
    /**
     * Five seconds, applied as the connect timeout of each connection opened here.
     */
    private static final int TIMEOUT = 5 * 1000;

    private final Context context;
    private final String baseUrl;
    private final String path;
    /**
     * Default body for runTask when it is called with an empty string or null; it stays "" unless
     * a constructor with data set it.
     */
    private String data = "";
    /**
     * When true, open adds the Transfer-Encrypt header and send tries to decrypt a reply that is
     * not plain JSON. putEncrypted sets it and never clears it, so every later call on the same
     * object is treated the same way.
     */
    private boolean encrypted;
    private FrameListener frameListener;

    /** A card command at the card server (Address.HTTP_EASY_TONG). */
    public RequestTask(Context context, String command) {
        this(context, Address.HTTP_EASY_TONG, command);
    }

    public RequestTask(Context context, String baseUrl, String path) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.path = path;
    }

    public RequestTask(Context context, String baseUrl, String path, boolean encrypted) {
        this(context, baseUrl, path);
        this.encrypted = encrypted;
    }

    public RequestTask(Context context, String baseUrl, String path, String data) {
        this(context, baseUrl, path);
        this.data = data;
    }

    public RequestTask(Context context, String baseUrl, String path, String data, boolean encrypted) {
        this(context, baseUrl, path, data);
        this.encrypted = encrypted;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Sends a card command (form-encoded body); true when the XML reply's Code is "1".
     */
    public boolean run(String params) {
        // open may return null when the connection cannot be set up; exchange turns that into "",
        // which is handled below.
        HttpURLConnection connection = open("POST", "application/x-www-form-urlencoded;charset=UTF-8");
        String reply = exchange(connection, params);
        // An empty reply means no contact or a failed read. The message is set for the screen and
        // nothing is stored, so the previous reply under this command stays in UserPrefs.
        if (StringUtil2.isEmpty(reply)) {
            ResponseParser.setMessage(context.getString(R.string.can_not_connect_to_server));
            return false;
        }
        // The reply is stored before parsing, and the parser is given the same path, so this order
        // must be kept.
        new UserPrefs(context, path).saveValue(reply);
        return "1".equals(new ResponseParser(context, path, true).getCode());
    }

    /**
     * POSTs JSON to the gateway (the given data, or the data of the constructor when it is
     * empty); true when the reply's code is "1".
     */
    public boolean runTask(String requestData) {
        // Example: with constructor data {"a":1}, runTask("") sends {"a":1}, while
        // runTask("{\"b\":2}") sends {"b":2}.
        String body = StringUtil2.isEmpty(requestData) ? data : requestData;
        return send("POST", body);
    }

    public boolean put(String requestData) {
        return send("PUT", requestData);
    }

    public boolean putEncrypted(String requestData) {
        encrypted = true;
        return send("PUT", requestData);
    }

    /**
     * Downloads baseUrl + path and hands each frame read to the FrameListener; true when the whole
     * body (its Content-Length, when given) was read.
     */
    public boolean request(String requestData) {
        HttpURLConnection connection = null;
        try {
            // Unlike open, no content type, authorization or cookie header is set and no body is
            // written; the GET goes out when getResponseCode is first called.
            connection = (HttpURLConnection) new URL(url()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != 200) {
                AppLog.logDebug(path + " HTTP_Error_Code:" + connection.getResponseCode());
                return false;
            }
            // This is -1 when the server gives no Content-Length, and the check at the end then
            // accepts any amount read.
            long length = connection.getContentLengthLong();
            long total = 0;
            InputStream in = connection.getInputStream();
            // The same 8192-byte array is refilled by every read, so a listener that keeps the
            // data must copy the first size bytes before returning.
            byte[] frame = new byte[8192];
            int size;
            // read can return fewer bytes than the array holds; a 20000-byte body might arrive as
            // frames of 8192, 8192 and 3616 bytes, and total sums them to 20000.
            while ((size = in.read(frame)) != -1) {
                total += size;
                if (frameListener != null) {
                    frameListener.onFrameReceived(frame, size);
                }
            }
            in.close();
            // A read error lands in the catch and gives false, so frames already handed on may
            // belong to an incomplete download.
            return length < 0 || total == length;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private boolean send(String method, String body) {
        HttpURLConnection connection = open(method, "application/json;charset=UTF-8");
        String reply = exchange(connection, body);
        if (StringUtil2.isEmpty(reply)) {
            return false;
        }
        // Any reply not starting with "{" is taken as encrypted, so a plain JSON reply passes
        // through unchanged even on an encrypted task.
        if (encrypted && !reply.startsWith("{")) {
            String plain = AesCrypto.decrypt(reply, LoginHelper.buildKey());
            // When decryption gives null the raw text is kept. It cannot parse as a JSON object
            // below, so the call returns false, though the text has already been stored.
            reply = plain == null ? reply : plain;
        }
        AppLog.logDebug("请求 = " + url() + "\n 结果 = " + reply);
        // The reply is stored whatever its code, so screens can also read the message of a failed
        // call.
        new UserPrefs(context, path).saveValue(reply);
        try {
            // the last gateway answer code; "10004" (an expired gateway token) makes the screens refresh it
            AppSession.loginToken = new JSONObject(reply).optString("code");
            // optString gives "" when code is missing, so such a reply counts as failure and
            // overwrites the previous code.
            return "1".equals(AppSession.loginToken);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private String url() {
        String suffix = path;
        // A slash is added only when neither side has one: base ".../api" and path "login" give
        // ".../api/login".
        if (!suffix.startsWith("/") && !baseUrl.endsWith("/")) {
            suffix = "/" + suffix;
        }
        return baseUrl + suffix;
    }

    private HttpURLConnection open(String method, String contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", contentType);
            // The token is read from AppPreferences for every connection, so a token saved after
            // login is used by the next request.
            connection.setRequestProperty("Authorization", AppPreferences.getInstance().getToken());
            if (encrypted) {
                connection.setRequestProperty("Transfer-Encrypt", "true");
            }
            // The cookie is consumed here: only the first connection opened after it is set
            // carries it, and the static field is cleared for all later ones.
            if (UserPrefs.cookie != null) {
                connection.setRequestProperty("cookie", UserPrefs.cookie);
                UserPrefs.cookie = null;
            }
            // Output is enabled because exchange always opens the body stream, even when the body
            // is null.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the body and reads the reply; "" when the server cannot be reached. */
    private String exchange(HttpURLConnection connection, String body) {
        if (connection == null) {
            return "";
        }
        try {
            OutputStream out = connection.getOutputStream();
            if (body != null) {
                out.write(body.getBytes("UTF-8"));
            }
            out.close();
            // A non-200 code is only logged. For codes of 400 and above, getInputStream below
            // throws, which ends in the catch with a toast and "".
            if (connection.getResponseCode() != 200) {
                AppLog.logDebug(path + " HTTP_Error_Code:" + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is trimmed and the lines are joined without separators, so line breaks
                // and indentation disappear: "<a>\n  <b/>" is read as "<a><b/>".
                buffer.append(line.trim());
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.showShortToast(context.getString(R.string.can_not_connect_to_server));
            return "";
        } finally {
            // This runs on every path, including the return from the catch, so each connection
            // serves exactly one exchange.
            connection.disconnect();
        }
    }
}
