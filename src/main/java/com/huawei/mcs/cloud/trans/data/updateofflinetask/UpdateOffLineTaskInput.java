/*
 * Builds the XML body of an update-offline-task request from an MSISDN, an array of Offline
 * records and an overall state. pack runs checkInput first, which bounds the MSISDN, the array
 * size and each record's string lengths, and only then covertToString writes the MSISDN, the array
 * produced by offLineToString and the state. offLineToString depends on that order, since it reads
 * the array length without a null test.
 */
package com.huawei.mcs.cloud.trans.data.updateofflinetask;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.Offline;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class UpdateOffLineTaskInput extends McsInput
{
    public String msisdn;
    
    public Offline[] offLine;
    
    /**
     * Written as the last element of the request, after the array; as an int field, an unset value
     * goes out as 0.
     */
    public int state;
    
    public UpdateOffLineTaskInput()
    {
        super();
    }
    
    /**
     * Throws on the first failing rule, so once one record fails, the later ones are not checked.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        // A null array or more than 200 entries is rejected; an empty array passes and yields
        // length="0" with no offLine elements.
        if (offLine == null || offLine.length > 200)
        {
            throw new McsException(McsError.IllegalInputParam, "offline[] length is error", 0);
        }
        
        for (Offline offline : offLine)
        {
            // Each string limit applies only when the field is non-empty, so a null or empty value
            // always passes; for example a 33-character contentID fails while a null one is
            // accepted.
            if (!StringUtil.isNullOrEmpty(offline.contentID) && offline.contentID.length() > 32)
            {
                throw new McsException(McsError.IllegalInputParam, "offline contentID length illegal", 0);
            }
            
            if (!StringUtil.isNullOrEmpty(offline.ctnName) && offline.ctnName.length() > 128)
            {
                throw new McsException(McsError.IllegalInputParam, "offline CtnName length illegal", 0);
            }
            
            if (!StringUtil.isNullOrEmpty(offline.dlUrl) && offline.dlUrl.length() > 1024)
            {
                throw new McsException(McsError.IllegalInputParam, "offline dlUrl length illegal", 0);
            }
            
            if (!StringUtil.isNullOrEmpty(offline.decodeUrl) && offline.decodeUrl.length() > 1024)
            {
                throw new McsException(McsError.IllegalInputParam, "offline decodeUrl length illegal", 0);
                
            }
            
            if (!StringUtil.isNullOrEmpty(offline.urlHash) && offline.urlHash.length() > 32)
            {
                throw new McsException(McsError.IllegalInputParam, "offline urlHash length illegal", 0);
            }
            
            // The three time fields share the same 14-character limit.
            if (!StringUtil.isNullOrEmpty(offline.createTime) && offline.createTime.length() > 14)
            {
                throw new McsException(McsError.IllegalInputParam, "offline createTime length illegal", 0);
            }
            
            if (!StringUtil.isNullOrEmpty(offline.startTime) && offline.startTime.length() > 14)
            {
                throw new McsException(McsError.IllegalInputParam, "offline startTime length illegal", 0);
            }
            
            if (!StringUtil.isNullOrEmpty(offline.endTime) && offline.endTime.length() > 14)
            {
                throw new McsException(McsError.IllegalInputParam, "offline endTime length illegal", 0);
            }
        }
    }
    
    /**
     * 转换为xml结构
     * 
     * @return 结构化消息体
     */
    private String covertToString()
    {
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<updateOffLineTask>");
        xml.append("<MSISDN>");
        xml.append(msisdn);
        xml.append("</MSISDN>");
        xml.append(offLineToString(offLine));
        xml.append("<state>");
        xml.append(state);
        xml.append("</state>");
        xml.append("</updateOffLineTask>");
        return xml.toString();
    }
    
    /**
     * 离线任务列表->String转换
     * 
     * @param offline 离线任务列表
     * @return 列表的xml片段
     */
    private String offLineToString(Offline[] offline)
    {
        // Starts with room for 1024 characters; the builder grows by itself when many records need
        // more.
        StringBuilder xml = new StringBuilder(1024);
        int size = offline.length;
        // The length attribute mirrors the array size, so two records give length="2" and two
        // offLine elements in array order.
        xml.append("<array length=\"" + size + "\">");
        for (Offline ll : offline)
        {
            xml.append("<offLine>");
            xml.append("<contentID>");
            xml.append(ll.contentID);
            xml.append("</contentID>");
            xml.append("<ctnName>");
            xml.append(ll.ctnName);
            xml.append("</ctnName>");
            xml.append("<dlUrl>");
            // dlUrl is the only field passed through escapeXml; every other field is appended as
            // it is.
            xml.append(escapeXml(ll.dlUrl));
            xml.append("</dlUrl>");
            xml.append("<decodeUrl>");
            xml.append(ll.decodeUrl);
            xml.append("</decodeUrl>");
            xml.append("<urlHash>");
            xml.append(ll.urlHash);
            xml.append("</urlHash>");
            xml.append("<state>");
            xml.append(ll.state);
            xml.append("</state>");
            xml.append("<totalSize>");
            xml.append(ll.totalSize);
            xml.append("</totalSize>");
            xml.append("<revSize>");
            xml.append(ll.revSize);
            xml.append("</revSize>");
            xml.append("<priority>");
            xml.append(ll.priority);
            xml.append("</priority>");
            xml.append("<createTime>");
            xml.append(ll.createTime);
            xml.append("</createTime>");
            xml.append("<startTime>");
            xml.append(ll.startTime);
            xml.append("</startTime>");
            xml.append("<endTime>");
            xml.append(ll.endTime);
            xml.append("</endTime>");
            xml.append("</offLine>");
        }
        xml.append("</array>");
        return xml.toString();
    }
    
    /**
     * Returns null for null input so a missing dlUrl passes through; otherwise escapes the
     * ampersand first so the entities added afterwards keep their own ampersands.
     */
    private static String escapeXml(String value)
    {
        if (value == null)
        {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Validation must come first, because covertToString does no checks of its own.
     */
    @Override
    public String pack() throws McsException
    {
        checkInput();
        return covertToString();
    }
    
    @Override
    public String toString()
    {
        return "UpdateOffLineTaskInput [msisdn=" + msisdn
            + ", offLine=" + Arrays.toString(offLine) + ", state=" + state + "]";
    }
    
}
