/*
 * Holds the state of one transfer task, with its kind, paths, progress and result, and gives it a
 * natural ordering by the order field. equals, hashCode and compareTo all look only at order, so
 * two nodes with the same order count as the same task in sorted or hashed collections whatever
 * their other fields hold.
 */
package com.huawei.mcs.cloud.trans.node;

import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.Map;

/**
 * 传输框架自定义的任务类
 */
public class TransNode implements Comparable<TransNode>
{
    public String id;
    
    public String batchID;
    
    public String url;
    
    public String param;
    
    public String localPath;
    
    public long completeSize;
    
    public boolean isSuccess;
    
    public String uri;
    
    public FileNode file;
    
    public Type type;
    
    public McsStatus status;
    
    public String uploadID;
    
    public int speed;
    
    public int percent;
    
    public long order;
    
    public FileNode.Type mode;
    
    public String parentID;
    
    public String autoCreatePath;
    
    public boolean isDuplicate;
    
    public McsStatus oldStatus;
    
    public boolean isAllowCellular = false;
    
    public McsResult result;
    
    public Map<String, String> fields;
    
    public boolean isCellularOn = false;
    
    public boolean isSendGenerateDynamic;
    
    /**
     * 传输类型
     */
    public enum Type
    {
        upload, download, downloadThumbnail, downloadURL, backup, restore, shoot, safeBoxUpload, safeBoxDownload,safeBoxShoot,groupShareUpload,groupShareDownload,weChatUpload,
        
        albumAndVideoBackUp,
        
        migrateRestore
    }
    
    /** 操作枚举 */
    public enum Oper
    {
        NEW,
        OVER_WRITE,
        RESUME,
        GET_INFO,
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        
        // Other types are rejected here; subclasses pass and are compared by order like any node.
        if (!(obj instanceof TransNode))
        {
            return false;
        }
        
        return compareTo((TransNode)obj) == 0;
    }
    
    @Override
    public int hashCode()
    {
        // Folds the high 32 bits of order into the low 32 bits, the same result as Long.hashCode;
        // for order 0x100000001 the two halves cancel to 0. Equal order always gives an equal
        // hash, as equals requires.
        return (int)(order ^ (order >>> 32));
    }
    
    @Override
    public String toString()
    {
        return "TransNode [id=" + id + ", completeSize=" + completeSize
            + ", url=" + url + ", localPath=" + localPath + ", type=" + type
            + ", file=" + file + ", status=" + status + "," + " isSuccess=" + isSuccess + ", uploadID="
            + uploadID + ", batchID=" + batchID + ", speed=" + speed + ", percent=" + percent
            + ", mode=" + mode + ", param=" + param + ", order=" + order + "]";
    }
    
    /**
     * Sorts ascending by order: 5 against 7 gives -1, 7 against 7 gives 0 and 9 against 7 gives 1.
     */
    @Override
    public int compareTo(TransNode another)
    {
        if (order < another.order)
        {
            return -1;
        }
        else if (order == another.order)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }
}
