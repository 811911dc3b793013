package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * 描述:  选中的图片
 */
public class ImageItem implements Serializable {

    /**
     * 图片的路径
     */
    public String path;
}
