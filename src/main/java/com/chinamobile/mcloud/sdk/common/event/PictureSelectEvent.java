/*
 * Plain event with public fields and no constructor; the sender fills each field.
 */
package com.chinamobile.mcloud.sdk.common.event;

/**
 * 大图预览中勾选/取消勾选图片的事件
 */
public class PictureSelectEvent {
    public boolean isSelected;

    public int position;

    public long date;

    public String name;
}
