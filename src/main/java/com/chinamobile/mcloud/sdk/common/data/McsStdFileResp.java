package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.util.List;

/**
 * sortValues arrives as a list of strings here, while McsStdFileReq sends its sortValues typed as
 * JsonArray.
 */
public class McsStdFileResp extends BasePDSResponse<McsStdFileResp> {
    public List<String> sortValues;
    public List<McsOwnCloudStdFileRspsBean> ownCloudStdFileRsps;
}
