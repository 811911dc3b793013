/*
 * Serializable description of one file or folder entry as returned in disk listings. It holds
 * metadata fields and a list of thumbnail URLs keyed by style, and getImageUrl picks one thumbnail
 * for a requested style.
 */
package com.chinamobile.mcloud.sdk.base.data.getdisk;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class McsPDSFileInfo  implements Serializable {
    public String createdAt;
    public String description;
    public String fileExtension;
    public String fileId;
    public String name;
    public String parentFileId;
    public String size;
    public boolean starred;
    public String type;
    public String category;

    public String updatedAt;
    public String uri;

    public String trashedAt;

    public List<ThumbnailInfo> thumbnailUrls;

    public static class ThumbnailInfo implements Serializable{
        public String style;
        public String url;
    }

    /**
     * Returns the URL whose style equals the argument. If none match, it falls back to the first
     * thumbnail's URL, so asking for "large" when only "small" exists yields the small URL. An
     * empty style or a null or empty list returns an empty string.
     */
    public String getImageUrl(String style) {
        if (!TextUtils.isEmpty(style) && thumbnailUrls != null && !thumbnailUrls.isEmpty()) {
            for (ThumbnailInfo thumbnailInfo : thumbnailUrls) {
                if (style.equals(thumbnailInfo.style)) {
                    return thumbnailInfo.url;
                }
            }
            return thumbnailUrls.get(0).url;
        } else {
            return "";
        }
    }
}
