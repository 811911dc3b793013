/*
 * Maps a contentInfo XML element describing one stored file onto public fields using the Simple
 * XML library. With strict set to false, unknown child elements are skipped, and since every
 * element is optional, a missing one leaves its field at the Java default: null for text, 0 for
 * numbers and false for isShared. The modifier field carries no annotation, so the parser does not
 * fill it and it has to be set from code. toString prints every field, with text values in quotes.
 */
package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "contentInfo", strict = false)
public class McsContentInfo implements Serializable{

    @Element(required = false)
    public String contentID;                //内容ID
    @Element(required = false)
    public String contentName;
    @Element(required = false)
    public String contentSuffix;
    /**
     * Kept as text, so callers that need a number must parse it, and a missing size arrives as
     * null rather than 0.
     */
    @Element(required = false)
    public String contentSize;                   //  内容大小(可选)
    @Element(required = false)
    public String contentDesc;
    /**
     * An absent element gives false, the same as an explicit not-shared value.
     */
    @Element(required = false)
    public boolean isShared;                     //是否分享标志
    /**
     * The numeric fields are primitive long, so a missing element and a sent 0 look the same.
     */
    @Element(required = false)
    public long contentType;
    @Element(required = false)
    public long contentOrigin;                   //来源
    @Element(required = false)
    public String updateTime;
    @Element(required = false)
    public long commentCount;                  //评论数（可选）
    @Element(required = false)
    public String thumbnailURL;
    @Element(required = false)
    public String bigthumbnailURL;
    @Element(required = false)
    public String presentURL;
    @Element(required = false)
    public String presentLURL;
    @Element(required = false)
    public String presentHURL;
    /**
     * Not inline, so the list sits inside a contentTAGList wrapper and each tag is a child element
     * named String.
     */
    @ElementList(entry = "String", inline = false, required = false)
    public List<String> contentTAGList;
    @Element(required = false)
    public long shareDoneeCount;                 //分享人数统计（可选）
    @Element(required = false)
    public long safestate;                       //安全授权状态（可选）缺省为未授权
    @Element(required = false)
    public long transferstate;                   //可传标志（可选）缺省为可传
    /**
     * A missing element reads as 0, the "no" value in the comment.
     */
    @Element(required = false)
    public long isFocusContent;                  //可选，是否是关注的内容，0：否，1：是
    @Element(required = false)
    public String updateShareTime;               //非必须有
    @Element(required = false)
    public String uploadTime;                    //关注文件夹的关注时间
    @Element(required = false)
    public long ETagOprType;                     //关注文件夹操作类型
    /**
     * A missing element leaves 0, which matches the non-private default stated here.
     */
    @Element(required = false)
    public long openType;                          // 是否为私密（可选）:0 : （缺省）非隐私；  1: 隐私
    /**
     * Also 0 when the element is absent, which reads as under review according to the codes listed
     * here.
     */
    @Element(required = false)
    public long auditResult;                       // 审核状态 (可选) 0 审核中；1 审核通过；
    @Element(required = false)
    public String parentCatalogId;
    @Element(required = false)
    public String channel;
    @Element(required = false)
    public String geoLocFlag;
    @Element(required = false)
    public String digest;                        // 文件块编码（可选）
    @Element(required = false)
    public String version;
    @Element(required = false)
    public String fileEtag;
    @Element(required = false)
    public String fileVersion;
    @Element(required = false)
    public long tombstoned;
    @Element(required = false)
    public String proxyID;                       // 资源的代理信息（可选，用于不属于移动域的第三方资源）；
    @Element(required = false)
    public long moved;
    @Element(required = false)
    public String midthumbnailURL;               // <![CDATA[320*240]]>（可选），缩略图中图下载URL；
    /**
     * A missing element gives 0, the external-link share type in the listed codes.
     */
    @Element(required = false)
    public long shareType;                       // 分享类型（可选，只用于转发时），0:外链；1:彩云终端；
    @Element(required = false)
    public String uri;                            // 文件URI
    /**
     * Parsed as a nested element into McsExif; stays null when the reply has no exif element.
     */
    @Element(required = false)
    public McsExif exif;
    public String modifier;

    /**
     * Builds the text by plain concatenation, so null fields print as null; uri is printed last,
     * after modifier, not in declaration order.
     */
    @Override
    public String toString() {
        return "McsContentInfo{" +
                "contentID='" + contentID + '\'' +
                ", contentName='" + contentName + '\'' +
                ", contentSuffix='" + contentSuffix + '\'' +
                ", contentSize='" + contentSize + '\'' +
                ", contentDesc='" + contentDesc + '\'' +
                ", isShared=" + isShared +
                ", contentType=" + contentType +
                ", contentOrigin=" + contentOrigin +
                ", updateTime='" + updateTime + '\'' +
                ", commentCount=" + commentCount +
                ", thumbnailURL='" + thumbnailURL + '\'' +
                ", bigthumbnailURL='" + bigthumbnailURL + '\'' +
                ", presentURL='" + presentURL + '\'' +
                ", presentLURL='" + presentLURL + '\'' +
                ", presentHURL='" + presentHURL + '\'' +
                ", contentTAGList=" + contentTAGList +
                ", shareDoneeCount=" + shareDoneeCount +
                ", safestate=" + safestate +
                ", transferstate=" + transferstate +
                ", isFocusContent=" + isFocusContent +
                ", updateShareTime='" + updateShareTime + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", ETagOprType=" + ETagOprType +
                ", openType=" + openType +
                ", auditResult=" + auditResult +
                ", parentCatalogId='" + parentCatalogId + '\'' +
                ", channel='" + channel + '\'' +
                ", geoLocFlag='" + geoLocFlag + '\'' +
                ", digest='" + digest + '\'' +
                ", version='" + version + '\'' +
                ", fileEtag='" + fileEtag + '\'' +
                ", fileVersion='" + fileVersion + '\'' +
                ", tombstoned=" + tombstoned +
                ", proxyID='" + proxyID + '\'' +
                ", moved=" + moved +
                ", midthumbnailURL='" + midthumbnailURL + '\'' +
                ", shareType=" + shareType +
                ", exif=" + exif +
                ", modifier='" + modifier + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
