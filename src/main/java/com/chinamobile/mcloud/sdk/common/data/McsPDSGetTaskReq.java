/*
 * Serializable request holder with a single public task id field.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;

public class McsPDSGetTaskReq implements Serializable {
    public String taskId;
}
