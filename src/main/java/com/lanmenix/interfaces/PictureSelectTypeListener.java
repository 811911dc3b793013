package com.lanmenix.interfaces;

/**
 * 选择图片来源的回调：1 拍照，2 相册
 */
public interface PictureSelectTypeListener {
    void onTypeChosen(int type);
}
