/*
 * Response to content deletion; it adds to McsNetRespone a list of content ID strings that are
 * reported as failures.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import java.util.List;

/**
 * DeleteContentsRsp
 */
public class DeleteContentsRsp extends McsNetRespone {
    public List<String> failureContIDList;
}
