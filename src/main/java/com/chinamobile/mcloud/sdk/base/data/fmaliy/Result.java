package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import com.chinamobile.mcloud.sdk.base.data.McsResult;
import java.io.Serializable;

/**
 * Result block of the family (PSBO) responses.
 */
public class Result extends McsResult implements Serializable {
}
