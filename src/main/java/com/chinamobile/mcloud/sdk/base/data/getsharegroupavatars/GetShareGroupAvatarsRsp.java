/*
 * Reply carrying the list of portraits a share group can use, on top of the fields of
 * McsNetRespone.
 */
package com.chinamobile.mcloud.sdk.base.data.getsharegroupavatars;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import java.util.List;

/**
 * GetShareGroupAvatarsRsp
 */
public class GetShareGroupAvatarsRsp extends McsNetRespone {
    public List<CloudSdkGroupPortrait> avatars;
}
