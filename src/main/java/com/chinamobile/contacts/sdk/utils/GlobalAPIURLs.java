/*
 * Builds the JSON-RPC endpoint URL once, at class initialization, by appending a fixed path to
 * HttpUtils.BASE_URL.
 */
package com.chinamobile.contacts.sdk.utils;

import com.chinamobile.icloud.im.sync.util.HttpUtils;

public class GlobalAPIURLs {
    public static String path = HttpUtils.BASE_URL;
    public static String BASE_PIM_URL = path + "pim/jsonrpc_api.php";
}
