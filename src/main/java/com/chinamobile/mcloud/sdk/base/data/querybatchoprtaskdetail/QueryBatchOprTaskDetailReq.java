package com.chinamobile.mcloud.sdk.base.data.querybatchoprtaskdetail;

public class QueryBatchOprTaskDetailReq {
    public String msisdn;
    public String taskID;

    /**
     * Builds the body by concatenation inside a queryBatchOprTaskDetailV2 wrapper. An empty value
     * gives an empty element, for example <taskID></taskID>.
     */
    public String getBody() {
        return "<queryBatchOprTaskDetailV2><queryBatchOprTaskDetailReq><msisdn>" + escapeXml(msisdn) + "</msisdn><taskID>" + escapeXml(taskID) + "</taskID></queryBatchOprTaskDetailReq></queryBatchOprTaskDetailV2>";
    }

    // Escapes XML special characters; null still renders as "null"
    private static String escapeXml(String value) {
        // "&" must be replaced first. Otherwise the entities added later would be escaped again,
        // and "<" would become "&amp;lt;".
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }


}
