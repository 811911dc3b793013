/*
 * Request that holds only the user domain ID whose disk information is asked for.
 */
package com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo;

public class PDSGetDiskInfoReq {
    public String userDomainId;
}
