/*
 * Lists the possible mixes of folders and files selected in a multi-select file list, including
 * nothing selected.
 */
package com.chinamobile.mcloud.sdk.common.file.multiple;

/**
 * 文件列表多选时选中项的组合：单个/多个文件夹、单个/多个文件、文件夹与文件混选、未选
 */
public enum FileListSelectedType {
    SINGLE_CATALOG, SINGLE_CONTENT, MULTIPLE_CATALOG, MULTIPLE_CONTENT, CATALOG_AND_CONTENT, ALL_UNSELECTED
}
