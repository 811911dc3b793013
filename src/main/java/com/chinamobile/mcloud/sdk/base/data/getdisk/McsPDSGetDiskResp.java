/*
 * One page of a disk listing: the entries plus nextPageCursor, on top of BasePDSResponse's fields.
 */
package com.chinamobile.mcloud.sdk.base.data.getdisk;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.util.List;

public class McsPDSGetDiskResp extends BasePDSResponse<McsPDSGetDiskResp> {
	public List<McsPDSFileInfo> items;
	public String nextPageCursor;
}
