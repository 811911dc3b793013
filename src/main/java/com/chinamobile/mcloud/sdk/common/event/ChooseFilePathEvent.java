/*
 * Plain event with public fields and no constructor logic; PicDetailUploadActivityParamEvent
 * embeds one as its chooseFilePathEvent field.
 */
package com.chinamobile.mcloud.sdk.common.event;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;

import java.util.ArrayList;

/**
 * 选择上传/保存目录后发出的事件
 */
public class ChooseFilePathEvent {
    public String catalogName;

    public String catalogPathIdParam;

    public ArrayList<McsCatalogInfo> catalogPathList;

    public String categoryId;

}
