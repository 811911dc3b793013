/*
 * Builds the XML request body for creating a batch operation task. getBody writes msisdn, then a
 * taskInfo block holding the content IDs, catalog IDs and newCatalogID, then taskType. All of it
 * sits inside createBatchOprTaskReq, which is wrapped in createBatchOprTaskV2.
 */
package com.chinamobile.mcloud.sdk.base.data.createbatchoprtask;

import java.util.List;

public class McsCreateBatchOprTaskReq {
    /**
     * Value for a move task; getBody writes taskType exactly as set, so callers assign it, for
     * example to this constant.
     */
    public static final String TASK_TYPE_MOVE = "3";

    public String msisdn;

    public String taskType;

    public List<String> contentInfoList;

    public List<String> catalogInfoList;

    public String newCatalogID;

    public int moduleType;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<createBatchOprTaskV2>");
        bodyBuilder.append("<createBatchOprTaskReq>");
        bodyBuilder.append("<msisdn>").append(this.msisdn).append("</msisdn>");
        bodyBuilder.append("<taskInfo>");
        // Each list becomes one element whose length attribute is its size, followed by one ID
        // element per entry; two IDs "a" and "b" give length="2" then <ID>a</ID><ID>b</ID>.
        if (this.contentInfoList != null && !this.contentInfoList.isEmpty()) {
            bodyBuilder.append("<contentInfoList length=\"").append(this.contentInfoList.size())
                       .append("\">");
            for (String id : this.contentInfoList) {
                bodyBuilder.append("<ID>").append(id).append("</ID>");
            }
            bodyBuilder.append("</contentInfoList>");
        } else {
            // A null or empty list still writes the element with length 0, so both list elements
            // appear in every body.
            bodyBuilder.append("<contentInfoList length=\"0\">");
            bodyBuilder.append("</contentInfoList>");
        }
        if ((this.catalogInfoList != null) && !this.catalogInfoList.isEmpty()) {
            bodyBuilder.append("<catalogInfoList  length=\"").append(this.catalogInfoList.size()).append("\">");
            for (String id : this.catalogInfoList) {
                bodyBuilder.append("<ID>").append(id).append("</ID>");
            }
            bodyBuilder.append("</catalogInfoList>");
        } else {
            bodyBuilder.append("<catalogInfoList length=\"0\">");
            bodyBuilder.append("</catalogInfoList>");
        }
        // newCatalogID goes inside taskInfo after both lists, while taskType comes after taskInfo
        // is closed.
        bodyBuilder.append("<newCatalogID>").append(this.newCatalogID).append("</newCatalogID>");
        bodyBuilder.append("</taskInfo>");
        bodyBuilder.append("<taskType>").append(this.taskType).append("</taskType>");
        bodyBuilder.append("</createBatchOprTaskReq>");
        bodyBuilder.append("</createBatchOprTaskV2>");
        return bodyBuilder.toString();

    }


}
