package app.callback;

import java.util.HashMap;

/** An item was removed (loaded back) or added (saved). */
public interface DataListener {
    void onDataLoaded(HashMap<String, String> data);
    void onDataSaved(HashMap<String, String> data);
}
