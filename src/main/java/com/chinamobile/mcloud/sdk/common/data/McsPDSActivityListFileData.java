/*
 * One page of files for a single activity: the resource category, the files and the cursor for the
 * next page.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

public class McsPDSActivityListFileData implements Serializable {

    private int resourceCategory;
    private String nextPageCursor;
    private List<McsPDSActivityFileData> items;

    public List<McsPDSActivityFileData> getItems() {
        return items;
    }

    public String getNextPageCursor() {
        return nextPageCursor;
    }

    public int getResourceCategory() {
        return resourceCategory;
    }

    public void setItems(List<McsPDSActivityFileData> items) {
        this.items = items;
    }

    public void setNextPageCursor(String nextPageCursor) {
        this.nextPageCursor = nextPageCursor;
    }

    public void setResourceCategory(int resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    @Override
    public String toString() {
        // The log text carries the McsPDSActivityListData label and leaves out resourceCategory.
        // When reading logs, find the category some other way.
        return "McsPDSActivityListData{" +
                "nextPageCursor='" + nextPageCursor + '\'' +
                ", items=" + items +
                '}';
    }
}
