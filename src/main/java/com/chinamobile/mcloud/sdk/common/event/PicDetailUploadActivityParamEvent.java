/*
 * Parameter holder with public fields and no logic: the full picture list, the selected subset,
 * the chosen target folder in two forms (event and UploadFileParam), a selectCount and a
 * currentPosition.
 */
package com.chinamobile.mcloud.sdk.common.event;

import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;

import java.util.List;

/**
 * 打开大图上传预览时传递的参数
 */
public class PicDetailUploadActivityParamEvent {

    public List<PictureInfoBean> pictureInfoBeanList;

    public List<PictureInfoBean> selectedList;

    public ChooseFilePathEvent chooseFilePathEvent;

    public UploadFileParam mUploadFileParam;

    public int selectCount;

    public int currentPosition;

}
