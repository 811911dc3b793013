/*
 * Maps the createBatchOprTaskRes XML element, keeping only the created task's taskID and ignoring
 * any other elements.
 */
package com.chinamobile.mcloud.sdk.base.data.createbatchoprtask;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "createBatchOprTaskRes", strict = false)
public class McsCreateBatchOprTaskRes {
	@Element(name = "taskID", required = false)
	public String taskID;
}
