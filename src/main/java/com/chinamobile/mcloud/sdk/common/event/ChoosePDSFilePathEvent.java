/*
 * Mutable holder of public catalog path fields with no methods, so callers set and read each field
 * directly.
 */
package com.chinamobile.mcloud.sdk.common.event;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;

import java.util.ArrayList;

public class ChoosePDSFilePathEvent {
    public String catalogName;

    public String catalogPathIdParam;

    public ArrayList<McsPDSFileInfo> catalogPathList;

    public String categoryId;

}
