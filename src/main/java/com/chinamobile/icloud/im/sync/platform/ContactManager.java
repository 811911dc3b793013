/*
 * Runs one contact sync at a time on a background thread. syncContacts guards the running flag,
 * and doSync loads the local contacts, sends them with the sync mode as a JSON-RPC call, and in
 * download modes works out which local contacts to delete and which server contacts to add before
 * writing through ContactAccessor. The SyncListener supplies the mode, token and session and
 * receives progress, errors and the final result. getInstance returns null until init runs, and
 * the singleton keeps the application context. cancel sets a flag that is checked after the server
 * reply and notifies the ConnObservable passed to every HTTP call.
 */
package com.chinamobile.icloud.im.sync.platform;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.sdk.utils.MergerContactsManager;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.model.RawContact;
import com.chinamobile.icloud.im.sync.util.ConnObservable;
import com.chinamobile.icloud.im.sync.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录同步的执行者：读取本地联系人，与同步服务器（JSON-RPC）交换，并把服务器的联系人写回本地。
 * 同步模式（SyncAction的id）：4 覆盖上传、26 覆盖上传保留映射、23 合并上传、5 覆盖下载、27 覆盖下载保留映射、
 * 24 合并下载、3 双向合并。
 */
public class ContactManager {

    private static final String SDK_VERSION = "1.0.1";

    /**
     * getContactFilter reads this file, and nothing in this class writes it.
     */
    private static final String SP_NAME = "contact_manager";
    private static final String KEY_CONTACT_FILTER = "contact_filter";

    /** 联系人操作：读取、添加、更新、删除（与ContactSyncManager.ContactAction的id一致） */
    private static final int ACTION_READ = 16;
    private static final int ACTION_ADD = 17;
    private static final int ACTION_DELETE = 19;

    /**
     * Set once by init and never cleared, so it is null until init runs.
     */
    private static ContactManager instance;
    private static boolean debug = false;

    private final Context mContext;
    /**
     * One observable is shared by the sync, query and login requests, and cancel calls
     * notifyConnChange on it.
     */
    private final ConnObservable mObservable = new ConnObservable();
    private final Gson mGson = new Gson();
    /**
     * running is set under the monitor in syncContacts and cleared by the worker thread. volatile
     * lets isRunning and other threads see each change.
     */
    private volatile boolean running = false;
    /**
     * Reset at each start, so a cancel issued while no sync is running has no effect on the next
     * run.
     */
    private volatile boolean cancelled = false;
    private boolean writeFileLog = false;
    /**
     * Holds the listener of the most recently started sync. It stays set after that sync ends, and
     * loginByOtherToken and onThrowException report to it as well.
     */
    private SyncListener mListener;

    /**
     * The methods called from syncContacts and loginByOtherToken run on their background threads,
     * not on the caller's thread.
     */
    public interface SyncListener {
        String getAuthToken();

        String getFrom();

        void isRuning(Auth auth);

        void onProgress(Auth auth, int contact_action, int max, int progress);

        void onSync(Auth auth, int sync_action, boolean result);

        void onThrowException(Auth auth, int action, Exception e);

        void onAck(Auth auth, String code);

        void onExecuting(Auth auth, int action);

        void onSyncFailData(List<RawContact> files);

        void onAuthSession(Auth auth, boolean result);

        String getUser();

        void onDeleteContacts(List<RawContact> contacts);

        void onPreAck(Auth auth);

        int getAction();

        void setAction(int action);

        boolean isContactCanReadAndWrite();

        void onPreExecuteAuthSession(Auth auth);

        void httpResponseText(String msedLoc, String responeText);

        Auth getAuth();

        boolean isReContactCanReadAndWrite();
    }

    private ContactManager(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to a shorter-lived context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MergerContactsManager.init(mContext);
    }

    public static synchronized void init(Context context) {
        // Later calls are ignored, so the first context wins. A null context leaves the instance
        // null.
        if (instance == null && context != null) {
            instance = new ContactManager(context);
        }
    }

    public static ContactManager getInstance() {
        return instance;
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 用户设置的不参与同步的账号类型，逗号分隔
     */
    public static String getContactFilter(Context context) {
        // Returns an empty string when no filter was saved.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CONTACT_FILTER, "");
    }

    public void setWriteFileLog(boolean enable) {
        writeFileLog = enable;
    }

    public void writeToLogJson(String msg, int level) {
        // Logging is off by default. Each call opens contact_sdk_log.json under the app files
        // directory in append mode and adds one JSON line with time, level and msg.
        if (!writeFileLog) {
            return;
        }
        try {
            JSONObject line = new JSONObject();
            line.put("time", System.currentTimeMillis());
            line.put("level", level);
            line.put("msg", msg);
            FileWriter writer = new FileWriter(mContext.getFilesDir() + "/contact_sdk_log.json", true);
            writer.write(line.toString() + "\n");
            writer.close();
        } catch (Exception e) {
            // Logging failures are printed and never reach the caller.
            e.printStackTrace();
        }
    }

    public void onThrowException(Exception e) {
        // The field is read once, so a concurrent change cannot swap the listener between the null
        // check and the call.
        SyncListener listener = mListener;
        if (listener != null) {
            listener.onThrowException(listener.getAuth(), listener.getAction(), e);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        // cancel only sets a flag. doSync checks it once, right after the server reply, and
        // returns false there before anything is written locally.
        cancelled = true;
        mObservable.notifyConnChange();
    }

    /**
     * 在后台线程中按listener.getAction()的模式同步，结果通过listener回调
     */
    public void syncContacts(final SyncListener listener) {
        // Auth is read once, before the thread starts, and the same object goes to every callback
        // of this run.
        final Auth auth = listener.getAuth();
        // The check and the set of running happen under one lock, so two callers cannot both start
        // a sync. The one that arrives second gets isRuning instead.
        synchronized (this) {
            if (running) {
                listener.isRuning(auth);
                return;
            }
            running = true;
            cancelled = false;
            mListener = listener;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mode is read on the worker thread after the guard, so the run uses the
                // listener's value at that moment.
                int action = listener.getAction();
                boolean result = false;
                Exception error = null;
                try {
                    listener.onPreExecuteAuthSession(auth);
                    // If contacts cannot be read and written, nothing syncs and onSync reports
                    // false without an exception.
                    if (listener.isContactCanReadAndWrite()) {
                        listener.onExecuting(auth, action);
                        result = doSync(listener, auth, action);
                    }
                } catch (Exception e) {
                    writeToLogJson("sync failed: " + e, 1);
                    error = e;
                }
                // 先结束运行状态，回调中即可开始下一次同步
                running = false;
                if (error != null) {
                    // An exception is reported first, and then onSync follows with false.
                    listener.onThrowException(auth, action, error);
                }
                listener.onSync(auth, action, result);
            }
        }).start();
    }

    private static boolean isUpload(int action) {
        // Mode 3 counts as both upload and download, so a two-way merge sends the local contacts
        // and also applies the server reply.
        return action == 4 || action == 26 || action == 23 || action == 3;
    }

    private static boolean isDownload(int action) {
        return action == 5 || action == 27 || action == 24 || action == 3;
    }

    private boolean doSync(SyncListener listener, Auth auth, int action) throws Exception {
        // Any other mode fails before anything is read or sent, and syncContacts turns that into
        // onThrowException followed by onSync with false.
        if (!isUpload(action) && !isDownload(action)) {
            throw new IllegalArgumentException("unknown sync action " + action);
        }
        ContentResolver resolver = mContext.getContentResolver();
        ContactAccessor accessor = ContactAccessor.getInstance();
        ContactAccessor.getFilterArgs(mContext);
        // A pageSize of 0 loads every matching local contact.
        List<RawContact> locals = accessor.loadContacts(resolver, 0, auth);
        // Read progress is reported only after loading finishes, with one call per contact. For
        // example, 3 contacts give (3,1), (3,2) and (3,3).
        for (int i = 0; i < locals.size(); i++) {
            listener.onProgress(auth, ACTION_READ, locals.size(), i + 1);
        }

        JSONObject params = new JSONObject();
        params.put("session", listener.getAuthToken());
        params.put("action", action);
        // org.json's put with a null value removes the key, so without an auth the sync_frequency
        // field is left out of the request.
        params.put("sync_frequency", auth == null ? null : auth.getSyncFrequency());
        params.put("device", ContactAccessor.getModel());
        if (isUpload(action)) {
            // Only upload modes send the local list. Gson serialises it and the result is parsed
            // again, so it nests as a JSON array rather than as a string.
            params.put("contacts", new JSONArray(mGson.toJson(locals)));
        }
        JSONObject result = rpc(listener, HttpUtils.getSyncUrl(), "contact/sync", params, auth);
        // A server error or a cancel ends the run with false before any local change is made.
        if (result == null || cancelled) {
            return false;
        }

        VCardProperty vcard = new VCardProperty();
        if (isDownload(action)) {
            // Download modes need a contacts array in the reply. If it is missing, a JSONException
            // is thrown and the run fails.
            List<RawContact> servers = mGson.fromJson(result.getJSONArray("contacts").toString(),
                    new TypeToken<List<RawContact>>() {}.getType());
            // Overwrite modes 5 and 27 delete every local contact and add every server contact.
            // The other download modes add only server contacts whose key matches no local one.
            // For example, with local {A, B} and server {B, C}, a merge adds only C, while an
            // overwrite deletes A and B and then adds B and C.
            boolean overwrite = action == 5 || action == 27;
            Set<String> localKeys = new HashSet<String>();
            for (RawContact local : locals) {
                if (overwrite) {
                    vcard.getDeleteIds().add(local.getContactId());
                } else {
                    localKeys.add(keyOf(local));
                }
            }
            for (RawContact server : servers) {
                if (overwrite || !localKeys.contains(keyOf(server))) {
                    vcard.getAddContacts().add(server);
                }
            }
            // Deletions and additions are applied in one call, and their progress is reported only
            // after that call returns.
            accessor.updateContacts(mContext, vcard);
            for (int i = 0; i < vcard.getDeleteIds().size(); i++) {
                listener.onProgress(auth, ACTION_DELETE, vcard.getDeleteIds().size(), i + 1);
            }
            for (int i = 0; i < vcard.getAddContacts().size(); i++) {
                listener.onProgress(auth, ACTION_ADD, vcard.getAddContacts().size(), i + 1);
            }
        }
        if (isUpload(action)) {
            // Runs after any download writes, so in mode 3 it also clears the DIRTY flags those
            // writes set.
            accessor.updateStates(resolver, vcard, auth);
        }
        return true;
    }

    /**
     * 同一联系人的判断依据：姓名和号码
     */
    private static String keyOf(RawContact contact) {
        // The key is the name followed by the sorted, normalised numbers. For example, name Li
        // with 138-0000 and 139 0000 gives Li[1380000, 1390000], so number order, dashes and
        // spaces do not matter. A null name or number becomes the text null.
        StringBuilder key = new StringBuilder(String.valueOf(contact.getStructuredName().getValue()));
        List<String> numbers = new ArrayList<String>();
        for (com.chinamobile.contacts.sdk.model.PhoneKind phone : contact.getPhones()) {
            numbers.add(String.valueOf(phone.getNumber()).replace("-", "").replace(" ", ""));
        }
        java.util.Collections.sort(numbers);
        return key.append(numbers).toString();
    }

    /**
     * 发送一个JSON-RPC请求，返回result；出错时回调并返回null
     */
    private JSONObject rpc(SyncListener listener, String url, String method, JSONObject params, Auth auth)
            throws Exception {
        JSONObject request = new JSONObject();
        request.put("jsonrpc", "2.0");
        request.put("method", method);
        request.put("params", params);
        // The id is the current time in milliseconds, and the reply's id is not checked here.
        request.put("id", System.currentTimeMillis());
        // Passes the shared observable that cancel notifies.
        String response = HttpUtils.syncContacts(url, mObservable, new SyncContactJsonProducer(request.toString()));
        if (listener != null) {
            // The raw reply goes to the listener before parsing, so the listener sees even replies
            // that then fail.
            listener.httpResponseText(method, response);
        }
        // A reply that is not JSON throws here, and the exception reaches the caller.
        JSONObject object = new JSONObject(response);
        JSONObject error = object.optJSONObject("error");
        if (error != null) {
            writeToLogJson(method + " error: " + error, 1);
            // Code 401 is reported as a failed session through onAuthSession. Any other error only
            // returns null.
            if (error.optInt("code") == 401 && listener != null) {
                listener.onAuthSession(auth, false);
            }
            return null;
        }
        // A reply with neither error nor result throws a JSONException.
        return object.getJSONObject("result");
    }

    /**
     * 服务器上的联系人数量，失败返回-1
     */
    public int getContactListcount(Auth auth) {
        // No listener is passed, so no callbacks are made. A null auth, a network error and a
        // parse error all end in the catch and give -1.
        try {
            JSONObject params = new JSONObject();
            params.put("session", auth.getSession());
            JSONObject result = rpc(null, HttpUtils.getPimSyncUrl(), HttpUtils.QUERYACTION, params, auth);
            return result == null ? -1 : result.getInt("count");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 用第三方token登录同步服务器，在后台线程中把结果（XML）解析进auth并回调task
     *
     * @param loginName 第三方token
     * @param from      token来源
     * @param user      手机号
     * @param address   可选的服务器地址列表，依次尝试
     * @return 本次登录的消息id
     */
    public String loginByOtherToken(final Auth auth, final String loginName, final String from, final String user,
                                    final String passwd, final List<String> address, final AbAsyncTask task) {
        // The id is what HttpUtils.MD5 gives for the token plus the current time. It is returned
        // at once, so the caller can match it to the later onPostExecute.
        final String msgId = HttpUtils.MD5(loginName + System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each value is URL-encoded as UTF-8, and String.valueOf turns a null into the
                    // text null.
                    String query = HttpUtils.PARAM_TYPE + "=" + URLEncoder.encode(String.valueOf(from), "UTF-8")
                            + "&" + HttpUtils.PARAM_USERNAME + "=" + URLEncoder.encode(String.valueOf(user), "UTF-8")
                            + "&" + HttpUtils.PARAM_TOKEN + "=" + URLEncoder.encode(String.valueOf(loginName), "UTF-8");
                    List<String> bases = new ArrayList<String>();
                    if (address != null) {
                        bases.addAll(address);
                    }
                    // Caller addresses are tried first and BASE_URL last, and the loop stops at
                    // the first non-empty reply. For example, with two addresses, a failure on the
                    // first leads to the second and then to BASE_URL. The path is appended
                    // directly, so each base needs a trailing slash.
                    bases.add(HttpUtils.BASE_URL);
                    String response = null;
                    for (int i = 0; i < bases.size() && TextUtils.isEmpty(response); i++) {
                        response = HttpUtils.HttpGet(bases.get(i) + "c/jsonrpc_api.php?" + query, mObservable);
                    }
                    if (TextUtils.isEmpty(response)) {
                        // Every address gave an empty reply, so auth is marked failed with a fixed
                        // message.
                        auth.setAuth(false);
                        auth.setMessage("network error");
                    } else {
                        // auth is marked true before the reply and auth are handed to
                        // HttpUtils.transformXmlToDom.
                        auth.setAuth(true);
                        HttpUtils.transformXmlToDom(response, auth);
                    }
                } catch (Exception e) {
                    auth.setAuth(false);
                    auth.setMessage(e.getMessage());
                }
                // The sync listener, if one was ever set, also hears about the login, and then the
                // task receives the same auth.
                SyncListener listener = mListener;
                if (listener != null) {
                    listener.onAuthSession(auth, auth.isAuth());
                }
                if (task != null) {
                    task.onPostExecute(msgId, auth);
                }
            }
        }).start();
        return msgId;
    }
}
