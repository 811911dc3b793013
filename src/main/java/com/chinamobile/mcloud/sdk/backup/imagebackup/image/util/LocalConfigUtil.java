package com.chinamobile.mcloud.sdk.backup.imagebackup.image.util;

import com.chinamobile.mcloud.sdk.backup.contacts.utils.ConfigUtil;

/**
 * 相册备份的本地配置，同备份模块的本地配置
 */
public class LocalConfigUtil extends ConfigUtil.LocalConfigUtil {
}
