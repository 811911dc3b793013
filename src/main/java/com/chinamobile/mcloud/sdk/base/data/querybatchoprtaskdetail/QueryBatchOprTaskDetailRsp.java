/*
 * Maps a result root element whose resultCode and desc are attributes and whose optional
 * queryBatchOprTaskDetailRes child carries the detail.
 */
package com.chinamobile.mcloud.sdk.base.data.querybatchoprtaskdetail;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class QueryBatchOprTaskDetailRsp {
    /**
     * Starts at -1, so a missing resultCode attribute leaves -1 rather than 0.
     */
    @Attribute(name = "resultCode", required = false)
    public long resultCode = -1;
    @Attribute(name = "desc", required = false)
    public String desc;
    @Element(name = "queryBatchOprTaskDetailRes", required = false)
    public QueryBatchOprTaskDetailRes queryBatchOprTaskDetailRes;


}
