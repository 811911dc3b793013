/*
 * BasePDSResponse typed with McsPDSActivityListData, so its payload is one page of activities.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;

public class McsPDSActivityListRsp extends BasePDSResponse<McsPDSActivityListData> implements Serializable {
}
