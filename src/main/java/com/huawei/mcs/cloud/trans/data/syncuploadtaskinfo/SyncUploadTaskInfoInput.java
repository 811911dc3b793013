/*
 * Builds the XML request body for syncing upload task info. pack validates the account, then
 * covertToString writes the account and hands the task array to liteTaskInfoToString, which writes
 * one liteTaskInfo element per task. Only task paths are escaped, and pack is the entry point, so
 * validation always runs before any text is produced.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class SyncUploadTaskInfoInput extends McsInput
{
    public String account;
    
    public LiteTaskInfo[] taskList;
    
    public SyncUploadTaskInfoInput()
    {
        super();
    }
    
    private void checkInput() throws McsException
    {
        // Rejects a null or empty account or one longer than 128 characters; taskList is not
        // checked here, so a null list still reaches serialization.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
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
        xml.append("<syncUploadTaskInfo>");
        xml.append("<account>");
        xml.append(account);
        xml.append("</account>");
        xml.append(liteTaskInfoToString(taskList));
        xml.append("</syncUploadTaskInfo>");
        return xml.toString();
    }
    
    /**
     * 列表->String转换
     * 
     * @param liteTaskInfo 任务列表
     * @return 列表的xml片段
     */
    private String liteTaskInfoToString(LiteTaskInfo[] liteTaskInfo)
    {
        StringBuffer xml = new StringBuffer();
        int size = 0;
        // The length attribute is the array size, so three tasks give length="3" followed by three
        // liteTaskInfo elements; for a null list the else branch writes length="0" with one empty
        // liteTaskInfo element.
        if (liteTaskInfo != null)
        {
            size = taskList.length;
            xml.append("<taskList length=\"" + size + "\">");
            for (LiteTaskInfo ll : liteTaskInfo)
            {
                xml.append("<liteTaskInfo>");
                xml.append("<taskID>");
                xml.append(ll.taskID);
                xml.append("</taskID>");
                xml.append("<contentID>");
                xml.append(ll.contentID);
                xml.append("</contentID>");
                // A null path leaves out the whole path element instead of writing empty tags.
                if (ll.path != null)
                {
                    xml.append("<path>");
                    xml.append(escapeXml(ll.path));
                    xml.append("</path>");
                }
                xml.append("</liteTaskInfo>");
            }
        }
        else
        {
            xml.append("<taskList length=\"" + size + "\">");
            xml.append("<liteTaskInfo>");
            xml.append("</liteTaskInfo>");
        }
        xml.append("</taskList>");
        return xml.toString();
    }
    
    /**
     * Replaces the ampersand first so the entities added for angle brackets are not escaped again;
     * "a & b" becomes "a &amp; b". Quotes are left as they are.
     */
    private static String escapeXml(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    @Override
    public String pack() throws McsException
    {
        checkInput();
        return covertToString();
    }
    
    @Override
    public String toString()
    {
        return "SyncUploadTaskInfoInput [account=" + account
            + ", taskList=" + Arrays.toString(taskList) + "]";
    }
    
}
