package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * A file of a share group.
 */
public class McsSGContentInfo extends McsContentInfo implements Serializable {
}
