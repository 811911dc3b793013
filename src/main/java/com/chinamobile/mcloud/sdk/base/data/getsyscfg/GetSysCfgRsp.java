/*
 * Reply returning the requested configuration key together with its value.
 */
package com.chinamobile.mcloud.sdk.base.data.getsyscfg;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * GetSysCfgRsp
 */
public class GetSysCfgRsp extends McsNetRespone {
    public String cfgKey;
    public String cfgValue;
}
