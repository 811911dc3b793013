package app.callback;

/** A count or a position has changed (e.g. an item was deleted). */
public interface CountListener {
    void onCountChanged(int count);
}
