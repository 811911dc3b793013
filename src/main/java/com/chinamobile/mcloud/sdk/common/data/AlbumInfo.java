package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;

/**
 * 家庭相册信息（相册 ID、家庭 ID、相册名、账号），即家庭云的 CloudPhoto
 */
public class AlbumInfo extends CloudPhoto {
}
