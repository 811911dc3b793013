/*
 * Builds the XML body of a pcUploadFileRequest, describing files to upload and their target
 * catalog. pack() first runs checkInput(), which validates the fields and also splits
 * autoCreatePath into the private paths array that pack() then writes out, so paths is only
 * meaningful after a pack() call. Null strings are emitted as empty elements.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import android.text.TextUtils;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.util.CommonUtil;

import java.io.File;
import java.util.Arrays;

public class PcUploadFileRequestInput extends McsInput {

    public String ownerMSISDN;

    public int fileCount;

    public long totalSize;

    public UploadContentInfo[] uploadContentList;

    public String newCatalogName;

    public String parentCatalogID;

    public int operation;

    public String path;

    public int manualRename;

    public String autoCreatePath;

    private String[] paths;

    public String uri;

    public PcUploadFileRequestInput() {

    }

    /**
     * Each string rule here allows null: ownerMSISDN is capped at 128 characters, newCatalogName
     * at 256 with no special strings, and parentCatalogID at 32.
     */
    private void checkInput() throws McsException {

        if (ownerMSISDN != null && ownerMSISDN.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "ownerMSISDN is error", 0);
        }
        if (newCatalogName != null) {
            if (newCatalogName.length() > 256 || CommonUtil.containSpecialStrs(newCatalogName)) {
                throw new McsException(McsError.IllegalInputParam, "newCatalogName is error", 0);
            }
        }
        if (parentCatalogID != null && parentCatalogID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "parentCatalogID is error", 0);
        }

        // autoCreatePath is split on File.separator into at most three folder names, each free of
        // special strings; for example "a/b/c/d" gives four parts and is rejected. A leading
        // separator keeps an empty first part that counts toward the limit, since split() drops
        // only trailing empties.
        if (!TextUtils.isEmpty(autoCreatePath)) {
            paths = autoCreatePath.split(File.separator);
            if (paths.length > 3) {
                throw new McsException(McsError.IllegalInputParam, "autoCreatePath is error", 0);
            }
            for (String p : paths) {
                if (CommonUtil.containSpecialStrs(p)) {
                    throw new McsException(McsError.IllegalInputParam, "autoCreatePath is error", 0);
                }
            }
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<pcUploadFileRequest>");
        sb.append("<ownerMSISDN>").append(ownerMSISDN == null ? "" : ownerMSISDN).append("</ownerMSISDN>");
        // The numeric fields fileCount, totalSize, operation and manualRename are always written,
        // as 0 when unset.
        sb.append("<fileCount>").append(fileCount).append("</fileCount>");
        sb.append("<totalSize>").append(totalSize).append("</totalSize>");
        // The list element appears only when uploadContentList has entries; its length attribute
        // matches the count, and each entry serializes itself through its own pack().
        if (!CommonUtil.isObjArrayNullOrEmpty(uploadContentList)) {
            sb.append("<uploadContentList ").append("length=\"").append(uploadContentList.length).append("\">");
            for (UploadContentInfo content : uploadContentList) {
                sb.append(content.pack());
            }
            sb.append("</uploadContentList>");
        }
        sb.append("<newCatalogName>").append(newCatalogName == null ? "" : newCatalogName).append("</newCatalogName>");
        sb.append("<parentCatalogID>").append(parentCatalogID == null ? "" : parentCatalogID).append("</parentCatalogID>");
        sb.append("<operation>").append(operation).append("</operation>");
        sb.append("<path>").append(path != null ? path : "").append("</path>");

        sb.append("<manualRename>").append(manualRename).append("</manualRename>");
        // Uses the segments split in checkInput(); for "a/b" this writes <autoCreatePath
        // length="2"><String>a</String><String>b</String></autoCreatePath>.
        if (!CommonUtil.isObjArrayNullOrEmpty(paths)) {
            sb.append("<autoCreatePath ").append("length=\"").append(paths.length).append("\">");

            for (String path : paths) {
                sb.append("<String>").append(path).append("</String>");
            }
            sb.append("</autoCreatePath>");
        }
        sb.append("</pcUploadFileRequest>");
        return sb.toString();
    }

    /**
     * Prints autoCreatePath as given, not the split paths array.
     */
    @Override
    public String toString() {
        return "PcUploadFileRequestInput{" +
                "ownerMSISDN='" + ownerMSISDN + '\'' +
                ", fileCount=" + fileCount +
                ", totalSize=" + totalSize +
                ", uploadContentList=" + Arrays.toString(uploadContentList) +
                ", newCatalogName='" + newCatalogName + '\'' +
                ", parentCatalogID='" + parentCatalogID + '\'' +
                ", operation=" + operation +
                ", path='" + path + '\'' +
                ", manualRename=" + manualRename +
                ", autoCreatePath='" + autoCreatePath + '\'' +
                '}';
    }
}
