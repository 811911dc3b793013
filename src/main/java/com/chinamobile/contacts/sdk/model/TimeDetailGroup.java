/*
 * Pairs one change type string with the number of contacts under it; parseDetailData fills count
 * from the size of that type's child list.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 时光机版本详情的分组：同一种变更（新增/修改/删除）的联系人为一组
 */
public class TimeDetailGroup {

    private String op_type;
    private int count;

    public String getOp_type() {
        return op_type;
    }

    public void setOp_type(String op_type) {
        this.op_type = op_type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
