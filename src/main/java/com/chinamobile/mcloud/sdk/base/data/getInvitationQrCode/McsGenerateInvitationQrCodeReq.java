/*
 * QR code request parameters, all held as strings, including the width.
 */
package com.chinamobile.mcloud.sdk.base.data.getInvitationQrCode;

/**
 * McsGenerateInvitationQrCodeReq
 */
public class McsGenerateInvitationQrCodeReq {
    public String scene;
    public String page;
    public String width;
}
