/*
 * Response adding to McsNetRespone a list of CloudContent entries and an int totalCount;
 * totalCount stays 0 unless it is set.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getIndividualcontent;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

/**
 * GetIndividualContentRsp
 */
public class GetIndividualContentRsp extends McsNetRespone {
    public List<CloudContent> contentList;
    public int totalCount;
}
