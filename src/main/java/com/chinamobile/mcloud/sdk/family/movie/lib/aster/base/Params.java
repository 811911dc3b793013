/*
 * Request parameters as an insertion-ordered string map that also carries the request address in
 * rtp.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：地址（rtp）与按加入顺序排列的键值对
 */
public class Params extends LinkedHashMap<String, String> {
    public String rtp;

    public Params(String url) {
        this.rtp = url;
    }

    public Params addParam(String key, String value) {
        // Putting an existing key replaces its value but keeps its first position.
        put(key, value);
        return this;
    }

    /**
     * key1=value1&key2=value2，没有参数时为空串
     */
    public String getRequestParamsString() {
        // Values are joined as-is, without URL encoding; for a=1 then b=2 the result is "a=1&b=2".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(e.getKey()).append("=").append(e.getValue());
        }
        return sb.toString();
    }
}
