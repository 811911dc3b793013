/*
 * Virtual-directory operation written as the envelope's child element. It carries the account, an
 * operation code, the target virtual catalog, and the content and catalog ID lists.
 */
package com.chinamobile.mcloud.sdk.base.data.mgtvirdirinfo;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogIDList;
import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

@Root(name = "mgtVirDirInfoReq", strict = false)
public class McsMgtVirDirInfoReq implements Serializable {
    @Element(name = "account", required = false)
    public String account;

    /**
     * A primitive long, so it is always written and stays 0 unless an operation code is set.
     */
    @Element(name = "opr", required = false)
    public long opr;

    @Element(name = "virCatalogID", required = false)
    public String virCatalogID;

    @Element(name = "contentIDList", required = false)
    public McsContentIDList contentIDList;

    @Element(name = "catalogIDList", required = false)
    public McsCatalogIDList catalogIDList;
}
