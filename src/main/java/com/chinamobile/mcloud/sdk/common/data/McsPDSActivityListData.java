/*
 * One page of activity list results: the activities plus the cursor for asking for the next page.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.List;

public class McsPDSActivityListData implements Serializable {

    /**
     * The cursor is stored and returned as given; this class does not interpret it.
     */
    private String nextPageCursor;
    private List<McsPDSActivity> items;

    public List<McsPDSActivity> getItems() {
        return items;
    }

    public String getNextPageCursor() {
        return nextPageCursor;
    }

    public void setItems(List<McsPDSActivity> items) {
        this.items = items;
    }

    public void setNextPageCursor(String nextPageCursor) {
        this.nextPageCursor = nextPageCursor;
    }

    @Override
    public String toString() {
        return "McsPDSActivityListData{" +
                "nextPageCursor='" + nextPageCursor + '\'' +
                ", items=" + items +
                '}';
    }
}
