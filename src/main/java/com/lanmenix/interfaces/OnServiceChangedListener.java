/*
 * Listener contract notified with a field map when functions are added or deleted.
 */
package com.lanmenix.interfaces;

import java.util.HashMap;

public interface OnServiceChangedListener {
    void onFunctionAdded(HashMap<String, String> map);
    void onFunctionDeleted(HashMap<String, String> map);
}
