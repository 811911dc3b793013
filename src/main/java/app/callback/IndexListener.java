package app.callback;

/** A drag starts at or stops at an index. */
public interface IndexListener {
    void onIndexSelected(int position);
    void onIndexChanged(int position);
}
