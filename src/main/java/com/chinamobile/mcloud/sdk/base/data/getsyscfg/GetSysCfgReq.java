/*
 * Request naming the single configuration key to look up.
 */
package com.chinamobile.mcloud.sdk.base.data.getsyscfg;

/**
 * GetSysCfgReq
 */
public class GetSysCfgReq {
    public String cfgKey;
}
