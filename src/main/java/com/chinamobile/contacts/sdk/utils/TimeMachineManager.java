/*
 * Singleton that drives the remote time-machine and recovery features: each method builds a
 * request body with TimeMachineUtils, posts it synchronously to GlobalAPIURLs.BASE_PIM_URL through
 * NetworkUtilities.doPost, and interprets the reply. The switch, query and delete methods parse
 * the JSON themselves and return a String: a success marker, a count or flag, the server's error
 * message, or an empty string on any failure. The list, detail and recovery methods hand the raw
 * reply, which may be null, to TimeMachineUtils parsers that fill the caller's lists, and return
 * whatever those parsers return. Every call blocks on the network, and the Context from the first
 * getInstance call is the one given to the parsers.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.sdk.model.TimeDetailChild;
import com.chinamobile.contacts.sdk.model.TimeDetailGroup;
import com.chinamobile.contacts.sdk.model.TimeItem;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 管理与时光机相关的操作接口
 */
public class TimeMachineManager {

    public static final String VERSION = "1.0.1";

    private static final String TAG = "TimeMachineManager";

    /**
     * One shared instance created lazily; it keeps the Context from whichever call created it.
     */
    private static TimeMachineManager mInstance;

    private Context mContext;

    private TimeMachineManager() {
    }

    private TimeMachineManager(Context context) {
        // A null context throws here, so the first getInstance call must pass a non-null Context.
        Objects.requireNonNull(context, "context is null");
        mContext = context;
    }

    /**
     * 获取时光机manager实例
     *
     * @param context
     * @return
     */
    public static TimeMachineManager getInstance(Context context) {
        // Double-checked creation: once the instance exists, the context argument of later calls
        // is ignored even if it differs.
        if (mInstance == null) {
            synchronized (TimeMachineManager.class) {
                if (mInstance == null) {
                    mInstance = new TimeMachineManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 关闭时光机提醒功能
     *
     * @return
     */
    public String closeTimeMachineFunction(String imsi, String aid, String account, String sand) {
        try {
            // The last argument "0" switches the feature off; openTimeMachineFunction sends "1".
            String postData = TimeMachineUtils.getSetTimeMachineSwitchStateData(imsi, aid, account, sand, "0");
            String resultStr = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);
            // A null reply from doPost or text that is not a JSON object throws here and ends in
            // the catch, returning "".
            JSONObject object = new JSONObject(resultStr);
            String result = object.optString("result");
            // optString yields "" when "result" is missing, which picks the error branch; if
            // "error" is also missing getJSONObject throws and the method returns "". A result
            // other than "1", such as "0", falls through to "".
            if (TextUtils.isEmpty(result)) {
                JSONObject errorObj = object.getJSONObject("error");
                return errorObj.getString("message");
            } else if (TextUtils.equals("1", result)) {
                return "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * pim清空所有时光机列表项
     *
     * @param key
     * @param version 盐
     * @return 成功删除条数
     */
    public String deleteAllTimeMachineList(String key, String version, String imsi, String aid) {
        try {
            String postData = TimeMachineUtils.getTimeMachineItemsClean(key, version, imsi, aid);
            String resultStr = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);
            JSONObject object = new JSONObject(resultStr);
            // optJSONObject gives null unless "result" is a JSON object, so a plain string or
            // number there is handled like a missing result.
            JSONObject result = object.optJSONObject("result");
            if (result == null) {
                JSONObject errorObj = object.getJSONObject("error");
                return errorObj.getString("message");
            } else {
                // The default "0" means {"result":{}} returns "0"; a numeric count such as 3 comes
                // back as "3", and only an explicitly empty successCount falls through to "".
                String scoreCount = result.optString("successCount", "0");
                if (!TextUtils.isEmpty(scoreCount)) {
                    return scoreCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 删除时光机提醒列表项
     *
     * @param key
     * @param version
     * @param ids     id数组
     * @return 删除成功返回: success，删除失败返回错误信息或空字符串
     */
    public String deleteTimeMachineListItem(String key, String version, String imsi, String aid, String[] ids) {
        try {
            String postData = TimeMachineUtils.getTimeMachineItemsDeleteData(key, version, imsi, aid, ids);
            String resultStr = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);
            JSONObject object = new JSONObject(resultStr);
            JSONObject result = object.optJSONObject("result");
            // Any result object counts as success, even an empty one; its contents are not
            // checked.
            if (result != null) {
                return "success";
            }
            JSONObject errorObj = object.getJSONObject("error");
            return errorObj.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * post请求获取回收站数据
     *
     * @param key
     * @param version
     * @param detailList
     * @return
     */
    @Deprecated
    public String getRecoveryContactDetailList(String imsi, String aid, List<TimeDetailChild> detailList,
                                               String key, String version, String cid) {

        // Passes an empty string before imsi, while the detail and pull calls below pass imsi
        // first; the reply goes to the parser unchecked, together with mContext.
        String postData = TimeMachineUtils.getPostData("contact/git/list/history", "", imsi, aid, key, version, cid, "");
        String result = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);

        return TimeMachineUtils.parseContactsDetailData(mContext, result, detailList);

    }

    /**
     * post请求远程回收站列表数据
     *
     * @param key
     * @param version
     * @param groupList
     * @param childList
     * @return
     */
    @Deprecated
    public String getRecoveryDetailList(String imsi, String aid, List<TimeDetailGroup> groupList,
                                        List<List<TimeDetailChild>> childList,
                                        String key, String version, String cid) {

        // The reply from "contact/git/detail" is not checked here; the parser receives it along
        // with the caller's group and child lists to fill.
        String postData = TimeMachineUtils.getPostData("contact/git/detail", imsi, "", aid, key, version, cid, "");
        String result = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);

        return TimeMachineUtils.parseDetailData(mContext, result, groupList, childList);

    }

    /**
     * post请求远程回收站列表数据
     *
     * @param key
     * @param version
     * @param groupList
     * @param childList
     * @return
     */
    public String getRecoveryDetailListNew(String imsi, String aid, List<TimeDetailGroup> groupList,
                                        List<List<TimeDetailChild>> childList,
                                        String key, String version, String cid, String str) {

        // Same flow as getRecoveryDetailList, but it targets "contact/git/detailn" and forwards
        // str as the last request argument.
        String postData = TimeMachineUtils.getPostData("contact/git/detailn", imsi, "", aid, key, version, cid, str);
        String result = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);

        return TimeMachineUtils.parseDetailData(mContext, result, groupList, childList);

    }

    /**
     * post请求远程回收站列表数据
     *
     * @param timeList
     * @param key
     * @param version
     * @return 解析结果错误返回null，解析结果正确返回远程回收站列表size，如果远程回收站列表size为0返回0
     */
    @Deprecated
    public String getRecoveryList(List<TimeItem> timeList, String imsi, String aid, String key, String version, String cid) {

        // Builds the body with getPostListData; getRecoveryListNew uses getPostListNData instead,
        // while both replies go to the same parser.
        String postData = TimeMachineUtils.getPostListData(imsi, aid, key, version, cid);
        String result = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);

        return TimeMachineUtils.parseTimeListJsonData(result, timeList);

    }

    /**
     * post请求远程回收站列表数据
     *
     * @param timeList
     * @param key
     * @param version
     * @return 解析结果错误返回null，解析结果正确返回远程回收站列表size，如果远程回收站列表size为0返回0
     */
    public String getRecoveryListNew(List<TimeItem> timeList, String imsi, String aid, String key, String version, String cid) {

        // The reply fills timeList through parseTimeListJsonData, whose return value is passed
        // straight back.
        String postData = TimeMachineUtils.getPostListNData(imsi, aid, key, version, cid);
        String result = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);

        return TimeMachineUtils.parseTimeListJsonData(result, timeList);

    }

    /**
     * 打开时光机提醒功能
     *
     * @return
     */
    public String openTimeMachineFunction(String imsi, String aid, String account, String sand) {
        try {
            // Identical to closeTimeMachineFunction apart from the "1" that switches the feature
            // on.
            String postData = TimeMachineUtils.getSetTimeMachineSwitchStateData(imsi, aid, account, sand, "1");
            String resultStr = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);
            JSONObject object = new JSONObject(resultStr);
            String result = object.optString("result");
            if (TextUtils.isEmpty(result)) {
                JSONObject errorObj = object.getJSONObject("error");
                return errorObj.getString("message");
            } else if (TextUtils.equals("1", result)) {
                return "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * pim查询时光机开关状态
     *
     * @param key
     * @param version
     * @return 0表示关闭    1表示打开     查询失败返回错误信息或空字符串
     */
    public String queryTimeMachineSwitchState(String key, String version, String imsi, String aid) {
        try {
            String postData = TimeMachineUtils.getQueryTimeMachineSwitchStateData(key, version, imsi, aid);
            String resultStr = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);
            JSONObject object = new JSONObject(resultStr);
            JSONObject result = object.optJSONObject("result");
            if (result != null) {
                // getString throws if "flag" is absent, which returns ""; a numeric flag such as 1
                // comes back as "1".
                return result.getString("flag");
            }
            JSONObject errorObj = object.getJSONObject("error");
            return errorObj.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 恢复成功返回"success"字符串，失败返回空字符串
     *
     * @param key
     * @param version
     * @return
     */
    @Deprecated
    public String recoveryContact(String imsi, String aid, String key, String version, String cid) {

        // Targets "contact/git/pull" with no extra argument; the reply is handed to
        // parsePullJsonData as is.
        String postData = TimeMachineUtils.getPostData("contact/git/pull", imsi, "", aid, key, version, cid, "");
        String result = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);

        return TimeMachineUtils.parsePullJsonData(result);

    }

    /**
     * 恢复成功返回"success"字符串，失败返回空字符串
     *
     * @param key
     * @param version
     * @return
     */
    public String recoveryContactNew(String imsi, String aid, String key, String version, String cid, String str) {

        // Same as recoveryContact but targets "contact/git/pulln" and forwards str as the last
        // request argument.
        String postData = TimeMachineUtils.getPostData("contact/git/pulln", imsi, "", aid, key, version, cid, str);
        String result = NetworkUtilities.doPost(GlobalAPIURLs.BASE_PIM_URL, postData);

        return TimeMachineUtils.parsePullJsonData(result);

    }
}
