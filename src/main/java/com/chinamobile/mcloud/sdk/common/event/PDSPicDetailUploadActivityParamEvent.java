/*
 * Mutable holder bundling picture and video lists, a nested catalog path holder, an upload
 * parameter object and two counters, with public fields only.
 */
package com.chinamobile.mcloud.sdk.common.event;

import com.chinamobile.mcloud.sdk.base.data.localfile.PictureInfoBean;
import com.chinamobile.mcloud.sdk.base.data.localfile.VideoInfoBean;
import com.chinamobile.mcloud.sdk.common.data.PDSUploadFileParam;

import java.util.List;

public class PDSPicDetailUploadActivityParamEvent {

    public List<PictureInfoBean> pictureInfoBeanList;

    public List<PictureInfoBean>  selectedList;

    public List<VideoInfoBean> videoInfoBeanList;

    /**
     * Reuses the catalog path holder type defined alongside, so this event carries that data by
     * reference.
     */
    public ChoosePDSFilePathEvent chooseFilePathEvent;

    public PDSUploadFileParam mUploadFileParam;

    /**
     * Ints default to 0 until set.
     */
    public int selectCount;

    public int currentPosition;

}
