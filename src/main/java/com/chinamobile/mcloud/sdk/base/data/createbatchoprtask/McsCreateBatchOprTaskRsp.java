/*
 * Maps the result XML root of a create-batch-task reply: the resultCode and desc attributes plus
 * the nested task element.
 */
package com.chinamobile.mcloud.sdk.base.data.createbatchoprtask;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class McsCreateBatchOprTaskRsp {
	@Element(name = "createBatchOprTaskRes", required = false)
	public McsCreateBatchOprTaskRes createBatchOprTaskRes;

	/**
	 * Keeps -1 when the reply has no resultCode attribute, since the attribute is optional.
	 */
	@Attribute(name = "resultCode", required = false)
	public long resultCode = -1;

	@Attribute(name = "desc", required = false)
	public String desc;
}
