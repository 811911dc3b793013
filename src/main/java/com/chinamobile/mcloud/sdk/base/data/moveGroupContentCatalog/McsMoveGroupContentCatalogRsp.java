package com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsMoveGroupContentCatalogRsp
 */
public class McsMoveGroupContentCatalogRsp extends McsNetRespone {
}
