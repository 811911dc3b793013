package com.chinamobile.mcloud.sdk.base.data.deleteGroupCatalogContent;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsDeleteGroupCatalogContentRsp
 */
public class McsDeleteGroupCatalogContentRsp extends McsNetRespone {
}
