/*
 * Static helpers for file display. They convert a cloud content record into McsContentInfo, split
 * a name from its suffix or join them, build a catalog path hint, and write a formatted
 * name-and-size title into a TextView. The helpers keep no state and can be called in any order.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsExif;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;

import java.io.File;
import java.util.List;

public class CloudSdkFileModuleUtil {

    /**
     * Returns null for null input. Fields are copied one to one except three: contentSize is
     * turned into its string form (1024 becomes "1024"), and lastUpdateTime and createTime land in
     * updateTime and uploadTime. exif is created only when extInfo exists, and then it carries
     * just its createTime entry.
     */
    public static McsContentInfo convertCloudContent(CloudContent pbFileInfo) {
        if (pbFileInfo == null) {
            return null;
        }
        McsContentInfo fileInfo = new McsContentInfo();
        fileInfo.contentID = pbFileInfo.contentID;
        fileInfo.contentName = pbFileInfo.contentName;
        fileInfo.contentSuffix = pbFileInfo.contentSuffix;
        fileInfo.contentSize = "" + pbFileInfo.contentSize;
        fileInfo.contentType = pbFileInfo.contentType;
        fileInfo.updateTime = pbFileInfo.lastUpdateTime;
        fileInfo.thumbnailURL = pbFileInfo.thumbnailURL;
        fileInfo.bigthumbnailURL = pbFileInfo.bigthumbnailURL;
        fileInfo.presentURL = pbFileInfo.presentURL;
        fileInfo.presentLURL = pbFileInfo.presentLURL;
        fileInfo.presentHURL = pbFileInfo.presentHURL;
        fileInfo.uploadTime = pbFileInfo.createTime;
        fileInfo.ETagOprType = pbFileInfo.ETagOprType;
        fileInfo.parentCatalogId = pbFileInfo.parentCatalogID;

        fileInfo.midthumbnailURL = pbFileInfo.midthumbnailURL;
        if (pbFileInfo.extInfo != null) {
            McsExif exif = new McsExif();
            exif.createTime = pbFileInfo.extInfo.get("createTime");
            fileInfo.exif = exif;
        }
        return fileInfo;
    }

    public static String getNoSuffixName(String name, String contentSuffix) {
        if (TextUtils.isEmpty(contentSuffix)) {
            return name;
        }
        // String.replace removes every occurrence of the dotted suffix, not only the trailing one:
        // "a.txt" with "txt" gives "a", and "b.txt.bak.txt" gives "b.bak".
        return name.replace("." + contentSuffix, "");
    }

    public static String getSuffixName(String noSuffixName, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return noSuffixName;
        }
        // Joins a name and suffix with a dot: "a" with "txt" gives "a.txt", and an empty suffix
        // adds no dot.
        return noSuffixName + "." + suffix;
    }

    /**
     * With no parents the name itself is returned, and a null name becomes "". With parents, an
     * empty name yields ""; otherwise the parents are appended after the name in list order, so
     * "Photos" with [A, B] gives "Photos/A/B".
     */
    public static String getTipCatalogPath(String catalogName, List<McsCatalogInfo> parentCatalogInfos) {
        if (parentCatalogInfos == null || parentCatalogInfos.size() == 0) {
            if(null == catalogName){
                return "";
            }
            return catalogName;
        }

        if (TextUtils.isEmpty(catalogName)) {
            return "";
        }
        StringBuilder tipCatalogName = new StringBuilder(catalogName);
        for (int i = 0; i < parentCatalogInfos.size(); i++) {
            tipCatalogName.append("/").append(parentCatalogInfos.get(i).catalogName);
        }
        return tipCatalogName.toString();
    }

    public static void setFileName(Context context, TextView tvTitle, int resId, McsContentInfo commonAccountInfo) {
        // The title text is the resId format string filled with the name first and the readable
        // size second.
        String format = NumberUtil.readableFileSize(commonAccountInfo.contentSize);
        tvTitle.setText(CloudSdkStringUtil.safeStringFormat(context, resId, commonAccountInfo.contentName, format));
    }

    public static void setFileName(Context context, TextView tvTitle, int resId, McsPDSFileInfo commonAccountInfo) {
        String format = NumberUtil.readableFileSize(commonAccountInfo.size);
        tvTitle.setText(CloudSdkStringUtil.safeStringFormat(context, resId, commonAccountInfo.name, format));
    }

    public static void setFileName(Context context, TextView tvTitle, int resId, File file) {
        if (tvTitle == null || file == null) {
            return;
        }
        // File.length() is 0 for a missing file, so such a file is formatted as size 0 rather than
        // failing.
        String format = NumberUtil.readableFileSize(file.length());
        tvTitle.setText(CloudSdkStringUtil.safeStringFormat(context, resId, file.getName(), format));
    }
}
