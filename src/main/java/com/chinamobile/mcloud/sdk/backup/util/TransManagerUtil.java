package com.chinamobile.mcloud.sdk.backup.util;

/**
 * 同相册备份的TransManagerUtil
 */
public class TransManagerUtil extends com.chinamobile.mcloud.sdk.backup.imagebackup.image.util.TransManagerUtil {
}
