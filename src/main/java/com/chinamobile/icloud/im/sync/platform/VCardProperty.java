/*
 * Holds one batch of server changes for the local address book: raw contacts to add and local raw
 * contact ids to delete. Both are exposed as the live mutable lists that callers fill.
 */
package com.chinamobile.icloud.im.sync.platform;

import com.chinamobile.icloud.im.sync.model.RawContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器下发、要写入本地通讯录的变更：新增的联系人和要删除的本地raw contact id
 */
public class VCardProperty {

    private final List<RawContact> addContacts = new ArrayList<RawContact>();
    private final List<Long> deleteIds = new ArrayList<Long>();

    public List<RawContact> getAddContacts() {
        return addContacts;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }
}
