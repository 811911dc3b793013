/*
 * Package-wide probe settings that NetDetector reads and reset rebuilds from the configuration.
 */
package com.huawei.mcs.ability.net;

import android.net.Uri;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.StringUtil;

/**
 * 探测参数：目标主机和端口取自 NET_DETECT_URL（或 NET_SNIFFER_URL），配置了 NET_SNIFFER_MAGIC 时以 HTTP 嗅探
 */
public class NetParam {

    static String addr = "";
    static int port = 0;
    static NetConstant.NetModel snifferModel = NetConstant.NetModel.Tcp;
    static int snifferCount = 3;

    public static void reset() {
        String url = McsConfig.get("NET_DETECT_URL");
        if (StringUtil.isNullOrEmpty(url)) {
            url = McsConfig.get("NET_SNIFFER_URL");
        }
        // Cleared first, so a removed URL leaves an empty host and port 0 instead of stale values.
        addr = "";
        port = 0;
        if (!StringUtil.isNullOrEmpty(url)) {
            Uri uri = Uri.parse(url);
            addr = uri.getHost();
            port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        }
        // The mere presence of NET_SNIFFER_MAGIC selects HTTP sniffing; its value is not read
        // here.
        snifferModel = StringUtil.isNullOrEmpty(McsConfig.get("NET_SNIFFER_MAGIC"))
                ? NetConstant.NetModel.Tcp : NetConstant.NetModel.Http;
    }
}
