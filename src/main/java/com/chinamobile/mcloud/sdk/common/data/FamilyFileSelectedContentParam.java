/*
 * Serializable holder of public fields with no logic; dataList holds CloudSdkFamilyFileInfoModel
 * entries, the same type the family multi-select adapter lists and selects.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭云文件页进入多选时带过去的列表状态：已加载的列表、页码、选中项位置、当前完整ID路径，以及取消多选时是否关闭页面
 */
public class FamilyFileSelectedContentParam implements Serializable {
    public List<CloudSdkFamilyFileInfoModel> dataList;
    public int index;
    public int selectedPosition;
    public String currentFullPath;
    public boolean isCancelFinish;
}
