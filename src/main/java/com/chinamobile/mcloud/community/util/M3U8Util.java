/*
 * Reads an HLS master playlist and picks variant URLs for three bandwidth tiers into an M3u8Bean.
 * parse walks the lines and remembers the tier named by a stream-info line with bandwidth 4000000,
 * 2000000 or 1000000. It then gives the next line ending in .m3u8 to that tier, after resolving it
 * against the origin URL through getUrl. When the content is empty or no tier URL results, the
 * origin URL becomes the normal-quality URL.
 */
package com.chinamobile.mcloud.community.util;

import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.mcloud.community.data.M3u8Bean;
import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.util.Locale;

public class M3U8Util {

    public static final String URL_SUFFIX = ".m3u8";

    private static final String VIDEO_HD = "#EXT-X-STREAM-INF:BANDWIDTH=4000000";//高清
    private static final String VIDEO_SD = "#EXT-X-STREAM-INF:BANDWIDTH=2000000";//标清
    private static final String VIDEO_NORMAL = "#EXT-X-STREAM-INF:BANDWIDTH=1000000";//普清


    private static final int TYPE_VIDEO_HD = 3;
    private static final int TYPE_VIDEO_SD = 2;
    private static final int TYPE_VIDEO_NORMAL = 1;
    private static final int TYPE_DEFAULT = -1;


    /**
     * Swaps the last path segment of baseUrl for pathEnd and leaves the rest of the string as is.
     * For example, a path of /a/b/index.m3u8 with pathEnd hd.m3u8 becomes /a/b/hd.m3u8, with host
     * and query unchanged. An empty baseUrl or any exception yields an empty string.
     */
    private static String getUrl(String pathEnd, String baseUrl) {
        String Url = "";
        try {
            if (!TextUtils.isEmpty(baseUrl)) {
                Uri uri = Uri.parse(baseUrl);
                String urlPath = uri.getPath();
                int index = urlPath.lastIndexOf("/");
                String path = urlPath.substring(0, index + 1) + pathEnd;
                Url = baseUrl.replace(urlPath, path);
            }
        } catch (Exception ex) {
            Logger.exceptionPrint(ex);
        }
        return Url;
    }

    public static M3u8Bean parse(String m3u8Content, String originUrl) {
        M3u8Bean m3u8Bean = new M3u8Bean();
        if (TextUtils.isEmpty(m3u8Content)) {
            m3u8Bean.setNormalUrl(originUrl);
            return m3u8Bean;
        }
        // Lines are matched by prefix, so attributes after BANDWIDTH, such as a resolution, do not
        // stop a tier match.
        String[] strings = m3u8Content.split("\n");
        int level = TYPE_DEFAULT;
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                if (string.startsWith(VIDEO_HD)) {
                    level = TYPE_VIDEO_HD;
                } else if (string.startsWith(VIDEO_SD)) {
                    level = TYPE_VIDEO_SD;
                } else if (string.startsWith(VIDEO_NORMAL)) {
                    level = TYPE_VIDEO_NORMAL;
                } else if (string.length() > 0 && string.toLowerCase(Locale.ROOT).endsWith(M3U8Util.URL_SUFFIX)) {
                    if (level == TYPE_VIDEO_HD) {
                        m3u8Bean.setHdUrl(getUrl(string, originUrl));
                    } else if (level == TYPE_VIDEO_SD) {
                        m3u8Bean.setSdUrl(getUrl(string, originUrl));
                    } else if (level == TYPE_VIDEO_NORMAL) {
                        m3u8Bean.setNormalUrl(getUrl(string, originUrl));
                    }
                    level = TYPE_DEFAULT;
                }
            }
        }
        // The origin URL is used as a fallback only when all three tier URLs are empty.
        if (TextUtils.isEmpty(m3u8Bean.getHdUrl()) && TextUtils.isEmpty(m3u8Bean.getSdUrl()) && TextUtils.isEmpty(m3u8Bean.getNormalUrl())) {
            m3u8Bean.setNormalUrl(originUrl);
        }
        return m3u8Bean;
    }

}
