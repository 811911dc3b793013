/*
 * Single-method callback interface whose implementers receive the index of the deleted picture.
 */
package com.lanmenix.interfaces;

/**
 * 删除已添加图片的回调，position 为图片序号
 */
public interface OnPicDeletedListener {

    void onPicDeleted(int position);
}
