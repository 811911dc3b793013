/*
 * Wraps one McsPDSFileInfo with a selection flag and a numeric record ID.
 */
package com.chinamobile.mcloud.sdk.base.data;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;

public class McsPDSContentItem {

    public boolean isSelected;
    public long recordId;
    public McsPDSFileInfo contentInfo;
}
