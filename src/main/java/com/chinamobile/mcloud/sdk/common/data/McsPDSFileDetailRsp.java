/*
 * Response body describing one file, built on BasePDSResponse with itself as the type argument.
 * Every field is public and has no accessor. Fields typed Object have no fixed type, so callers
 * must check the runtime type with instanceof before casting.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;

import java.io.Serializable;

public class McsPDSFileDetailRsp extends BasePDSResponse<McsPDSFileDetailRsp> implements Serializable {

    public String fileId;
    public String name;
    public String category;
    /**
     * Long, so sizes over 2147483647 bytes fit.
     */
    public Long size;
    /**
     * Boxed types such as Long, Integer and Boolean can be null, and unboxing a null into a
     * primitive throws NullPointerException.
     */
    public String fileExtension;
    public String contentHash;
    public Object description;
    public String revisionId;
    public Object trashedAt;
    public Object localCreatedAt;
    public Object localUpdatedAt;
    public Integer punishMode;
    public String contentHashAlgorithm;
    public String crc64Hash;
    public String parentFileId;
    public String type;
    public Boolean starred;
    public Object labels;
    public Object addressDetail;
    public Object mediaMetaInfo;
    public Object thumbnailUrls;
    public Object userTags;
    public String createdAt;
    public String updatedAt;
}
