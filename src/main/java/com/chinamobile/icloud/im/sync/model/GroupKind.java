/*
 * Pairs a contact group's id and name with the raw contact ids in it, the same int ids that
 * ContactAccessorSdk5.getGroupMembers returns.
 */
package com.chinamobile.icloud.im.sync.model;

import java.util.List;

/**
 * 联系人分组及其成员
 */
public class GroupKind {

    private int groupId;
    private String name;
    /**
     * Starts as null, and nothing in this class creates an empty list.
     */
    private List<Integer> rawContactIdList;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getContactRawIdList() {
        return rawContactIdList;
    }

    public void setRawContactIdList(List<Integer> rawContactIdList) {
        this.rawContactIdList = rawContactIdList;
    }
}
