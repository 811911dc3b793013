/*
 * Gson type token for a map from String keys to raw Map values.
 */
package com.chinamobile.mcloud.sdk.base.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, Map>> {
}
