package com.chinamobile.icloud.im.sync.model;

/**
 * 同步用的联系人：与通讯录SDK的联系人模型同一份数据
 */
public class RawContact extends com.chinamobile.contacts.sdk.model.RawContact {
}
