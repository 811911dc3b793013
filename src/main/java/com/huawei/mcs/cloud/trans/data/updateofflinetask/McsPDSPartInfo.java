/*
 * Serializable record of one upload part: file and upload ids, target URL, offset, size, number,
 * hashes, etag, id and progress. The nested context is also serializable so it can be serialized
 * with the outer object.
 */
package com.huawei.mcs.cloud.trans.data.updateofflinetask;

import java.io.Serializable;
import java.util.List;

public class McsPDSPartInfo implements Serializable
{
    public String fileId;
    
    public String uploadId;
    
    public String uploadUrl;
    
    public String partOffset;
    
    public long partSize;
    
    public int partNumber;
    
    public String h;
    
    public String contentHash;
    
    public String contentHashAlgorithm;
    
    public String etag;
    
    public int id;
    
    public long currentSize;
    
    public McsPDSParallelHashCtx parallelHashCtx;
    
    public static class McsPDSParallelHashCtx implements Serializable
    {
        public Long partOffset;
        
        public List<Long> h;
    }
}
