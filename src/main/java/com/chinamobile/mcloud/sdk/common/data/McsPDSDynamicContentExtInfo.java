/*
 * Holds a size string and a list of McsPDSDynamicItem entries, with accessors and toString.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.util.List;

public class McsPDSDynamicContentExtInfo {

    /**
     * size is a string and is never checked against the list length; parse it before numeric use.
     */
    private String size;
    private List<McsPDSDynamicItem> item;

    public List<McsPDSDynamicItem> getItem() {
        return item;
    }

    public String getSize() {
        return size;
    }

    public void setItem(List<McsPDSDynamicItem> item) {
        this.item = item;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "McsPDSDynamicContentExtInfo{" +
                "size='" + size + '\'' +
                ", item=" + item +
                '}';
    }
}
