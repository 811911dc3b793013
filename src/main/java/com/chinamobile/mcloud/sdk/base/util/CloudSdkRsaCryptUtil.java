/*
 * Declares an empty class with no fields or methods.
 */
package com.chinamobile.mcloud.sdk.base.util;

public class CloudSdkRsaCryptUtil {
}
