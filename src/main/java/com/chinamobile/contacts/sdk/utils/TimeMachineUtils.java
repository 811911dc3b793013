/*
 * Builds JSON-RPC 2.0 request strings for the contact time machine calls and parses their replies
 * into model lists. Each builder fills a params object through params, adds its own fields, then
 * wraps it with rpc. The parsers read result.list from a reply, turn each entry into a model
 * object and append it to a list the caller passes in. They return a count as a string, or null
 * when the reply cannot be read.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.Context;

import com.chinamobile.contacts.sdk.model.TimeDetailChild;
import com.chinamobile.contacts.sdk.model.TimeDetailGroup;
import com.chinamobile.contacts.sdk.model.TimeItem;
import com.chinamobile.icloud.im.sync.model.RawContact;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 时光机请求体（pim JSON-RPC 2.0）的组装与应答解析
 */
public class TimeMachineUtils {

    /**
     * Wraps params in the JSON-RPC envelope; the id is the current time in milliseconds as a
     * string. Any failure gives "" instead of a request.
     */
    private static String rpc(String method, JSONObject params) {
        try {
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("method", method);
            request.put("params", params);
            request.put("id", String.valueOf(System.currentTimeMillis()));
            return request.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fields common to every call. org.json drops a key whose value is null, so a null argument
     * leaves that field out rather than sending null.
     */
    private static JSONObject params(String key, String version, String imsi, String aid) {
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("version", version);
            params.put("imsi", imsi);
            params.put("aid", aid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * @param str 版本id（version_id）
     */
    public static String getPostData(String method, String imsi, String imei, String aid, String key,
                                     String version, String cid, String str) {
        // imei, cid and version_id are added after the common fields; empty strings are sent as ""
        // rather than dropped.
        JSONObject params = params(key, version, imsi, aid);
        try {
            params.put("imei", imei);
            params.put("cid", cid);
            params.put("version_id", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rpc(method, params);
    }

    public static String getPostListData(String imsi, String aid, String key, String version, String cid) {
        // The list calls send an empty imei and version_id; the two differ only in method name.
        return getPostData("contact/git/list", imsi, "", aid, key, version, cid, "");
    }

    public static String getPostListNData(String imsi, String aid, String key, String version, String cid) {
        return getPostData("contact/git/listn", imsi, "", aid, key, version, cid, "");
    }

    public static String getTimeMachineItemsDeleteData(String key, String version, String imsi, String aid, String[] ids) {
        JSONObject params = params(key, version, imsi, aid);
        try {
            // The ids go out as a JSON array in the given order, duplicates included.
            JSONArray array = new JSONArray();
            for (String id : ids) {
                array.put(id);
            }
            params.put("ids", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rpc("contact/git/delete", params);
    }

    public static String getTimeMachineItemsClean(String key, String version, String imsi, String aid) {
        return rpc("contact/git/clean", params(key, version, imsi, aid));
    }

    /**
     * @param flag "1"打开、"0"关闭时光机提醒
     */
    public static String getSetTimeMachineSwitchStateData(String imsi, String aid, String account, String sand, String flag) {
        // No key is passed, so this request has no key field, and sand is sent under "version".
        JSONObject params = params(null, sand, imsi, aid);
        try {
            params.put("account", account);
            params.put("flag", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rpc("contact/git/remind/set", params);
    }

    public static String getQueryTimeMachineSwitchStateData(String key, String version, String imsi, String aid) {
        return rpc("contact/git/remind/get", params(key, version, imsi, aid));
    }

    /**
     * @return 解析出的版本数（字符串），应答错误时返回null
     */
    public static String parseTimeListJsonData(String json, List<TimeItem> timeList) {
        try {
            // Expects {"result":{"list":[...]}}; a missing result or list throws, and the method
            // returns null. Items added before a failure stay in timeList.
            JSONArray list = new JSONObject(json).getJSONObject("result").getJSONArray("list");
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                timeList.add(gson.fromJson(list.getJSONObject(i).toString(), TimeItem.class));
            }
            // Counts the entries in this reply only, not the size of timeList, which may already
            // hold items.
            return String.valueOf(list.length());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws on a reply without result.list so that each caller can return null; missing scalar
     * fields become "" through optString.
     */
    private static List<TimeDetailChild> parseChildren(String json) throws Exception {
        JSONArray list = new JSONObject(json).getJSONObject("result").getJSONArray("list");
        Gson gson = new Gson();
        List<TimeDetailChild> children = new ArrayList<TimeDetailChild>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            TimeDetailChild child = new TimeDetailChild();
            child.setContact_id(item.optString("contact_id"));
            child.setOp_type(item.optString("op_type"));
            child.setCreate_time(item.optString("create_time"));
            child.setLast_modified_time(item.optString("last_modified_time"));
            // A missing or non-object contact becomes "{}", so json_string is never null and Gson
            // still builds a RawContact of the imported sync model type with default fields.
            String contact = item.optJSONObject("contact") == null ? "{}" : item.getJSONObject("contact").toString();
            child.setJson_string(contact);
            child.setRawContact(gson.fromJson(contact, RawContact.class));
            children.add(child);
        }
        return children;
    }

    /**
     * 按变更类型分组
     *
     * @return 变更的联系人数（字符串），应答错误时返回null
     */
    public static String parseDetailData(Context context, String json, List<TimeDetailGroup> groupList,
                                         List<List<TimeDetailChild>> childList) {
        try {
            // LinkedHashMap keeps op types in first-seen order, so groupList and childList stay
            // index-aligned: entries with types A, B, A give groups [A count 2, B count 1] and
            // children [[A, A], [B]].
            Map<String, List<TimeDetailChild>> groups = new LinkedHashMap<String, List<TimeDetailChild>>();
            // All entries are parsed before either output list is touched, so a parse failure
            // appends nothing.
            List<TimeDetailChild> children = parseChildren(json);
            for (TimeDetailChild child : children) {
                if (!groups.containsKey(child.getOp_type())) {
                    groups.put(child.getOp_type(), new ArrayList<TimeDetailChild>());
                }
                groups.get(child.getOp_type()).add(child);
            }
            for (Map.Entry<String, List<TimeDetailChild>> entry : groups.entrySet()) {
                TimeDetailGroup group = new TimeDetailGroup();
                group.setOp_type(entry.getKey());
                group.setCount(entry.getValue().size());
                groupList.add(group);
                childList.add(entry.getValue());
            }
            // The total across all groups, equal to the sum of the group counts.
            return String.valueOf(children.size());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String parseContactsDetailData(Context context, String json, List<TimeDetailChild> detailList) {
        try {
            List<TimeDetailChild> children = parseChildren(json);
            // Appended in reply order; nothing is added if parsing fails.
            detailList.addAll(children);
            return String.valueOf(children.size());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 恢复成功返回"success"，失败返回""
     */
    public static String parsePullJsonData(String json) {
        try {
            // Only an object under result counts as success; a missing result, a non-object result
            // or unparsable text gives "".
            return new JSONObject(json).optJSONObject("result") != null ? "success" : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
