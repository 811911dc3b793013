/*
 * Sends an add-message request to the message service and parses the XML reply into output. The
 * body is either the packed input XML or, when attachment holds fewer than 100 KiB, a
 * multipart/related body carrying that XML and the raw attachment bytes. isUploadAttachment makes
 * this choice in setRequestHead, getRequestBody and createHttpRequest alike, so attachment must
 * stay unchanged between building the headers and the body, or the Content-Type and the body will
 * disagree. onSuccess clears attachment, so a reused object sends plain XML.
 */
package com.huawei.mcs.cloud.msg.request;

import android.os.Build;

import com.chinamobile.mcloud.sdk.base.util.DeviceUtils;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.StringUtil;

import java.nio.charset.StandardCharsets;

public class AddMsg extends MsgRequest {

    /**
     * Must match the boundary that setRequestHead writes into the Content-Type header and the
     * delimiters built in getBody4Attachment.
     */
    private static final String BONDARY = "---------------------------7d9950509b4";
    public AddMsgReq input;
    public AddMsgRes output;
    /**
     * Optional raw payload: when it is null or 102400 bytes and over, no multipart upload is made.
     */
    public byte[] attachment = null;
    private static final String TAG = "AddMsg";

    public AddMsg(Object reqParam, McsCallback callback) {
        super(reqParam, callback);
    }

    @Override
    protected HttpClient getHttpClient() {
        // The null check comes first because casting a null config object to boolean would throw
        // on unboxing; an absent flag selects the plain address.
        if (McsConfig.getObject("use_https_hicloud_msg") != null && (boolean) McsConfig.getObject("use_https_hicloud_msg")) {
            mHttpClient = new HttpClient(McsConfig.get("addr_rif_https"));
        } else {
            mHttpClient = new HttpClient(McsConfig.get("addr_rif"));
        }

        return mHttpClient;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (isUploadAttachment()) {
            return getBody4Attachment();
        } else {
            return input.pack();
        }
    }


    private String getBody4Attachment() throws McsException {

        // Written into the input before packing so the XML part carries it; this needs a non-null
        // ctnLst with at least one entry, or the call throws.
        input.uniMsg.ctnLst[0].ctn = 1;

        StringBuffer sb = new StringBuffer();
        // Layout: the XML part, then the octet-stream part, each opened by "--" plus the boundary.
        // The body closes with the boundary plus "--". The body is built one char per byte: the XML
        // as its UTF-8 bytes, the attachment bytes as they are; createHttpRequest sends it so.
        sb.append("\r\n").append("\r\n").append("--").append(BONDARY).append("\r\n")
                .append("Content-Type: text/xml;charset=UTF-8").append("\r\n")
                .append("Content-Transfer-Encoding:8bit").append("\r\n\r\n")
                .append(new String(input.pack().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)).append("\r\n")
                .append("--").append(BONDARY).append("\r\n")
                .append("Content-Type: application/octet-stream").append("\r\n")
                .append("Content-Transfer-Encoding:8bit").append("\r\n\r\n")
                .append(new String(attachment, StandardCharsets.ISO_8859_1)).append("\r\n")
                .append("--").append(BONDARY).append("--");

        return sb.toString();
    }

    @Override
    protected Request createHttpRequest() throws McsException {
        Request request = super.createHttpRequest();
        if (isUploadAttachment()) {
            // ISO-8859-1 maps each char back to one byte, so the XML part returns to its UTF-8
            // bytes and the attachment to its original bytes; for example é, packed as UTF-8 bytes
            // C3 A9, became two chars and is sent as those two bytes again.
            request.setBody(getBody4Attachment().getBytes(StandardCharsets.ISO_8859_1));
        }
        return request;
    }

    @Override
    protected int onSuccess() {
        try {
            Logger.d(TAG,"packedString=="+mcsResponse);
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(AddMsgRes.class, mcsResponse);
            Logger.d(TAG, "parse(), AddMsgRt = " + output);
        } catch (Exception e) {
            // A parse failure is only recorded in result; output keeps its previous value (null on
            // first use) and the method still returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        
        // Cleared after any reply, parsed or not, so a second send of this object goes as plain
        // XML; onError leaves it set.
        attachment = null;
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }


    private boolean isUploadAttachment() {
        // 100 * 1024 is 102400 bytes: a 102399-byte attachment is sent as multipart, while a
        // 102400-byte one is left out and only the XML goes; an empty array still counts as an
        // upload.
        if (attachment != null && attachment.length < 100 * 1024) {
            return true;
        }
        return false;
    }


    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        if (isUploadAttachment()) {
            mRequestHeadMap.put("Content-Type", " multipart/related; boundary=\"" + BONDARY + "\"");
        } else {
            mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
        }

        mRequestHeadMap.put("Accept", "text/html,application/xhtml+xml,application/xml;");
        mRequestHeadMap.put("Accept-Charset", "UTF-8");
        // SDK_INT above 13, that is API 14 and up, gets close; older releases keep the connection
        // alive.
        mRequestHeadMap.put("Connection", isBuildVersionHigh(13) ? "close" : "keep-alive");
        mRequestHeadMap.put("x-UserAgent", DeviceUtils.getXUserAgent(McsRuntime.getContext()));
        mRequestHeadMap.put("x-DeduplicateFlag", "1");
        // The condition reads the AppChannel config, but the value comes from the stored channel
        // preference, which falls back to an empty string.
        if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            mRequestHeadMap.put("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""));
    }


    private boolean isBuildVersionHigh(int version) {
        return Build.VERSION.SDK != null
                && Build.VERSION.SDK_INT > version;
    }


    @Override
    protected String getRequestUrl() throws McsException {
        return "richlifeApp/extIntf/IMessage";
    }
}
