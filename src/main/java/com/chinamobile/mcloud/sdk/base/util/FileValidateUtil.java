/*
 * Declares an empty public class with no fields or methods.
 */
package com.chinamobile.mcloud.sdk.base.util;

public class FileValidateUtil {
}
