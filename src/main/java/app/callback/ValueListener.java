package app.callback;

/** A value was read, or an error path was met. */
public interface ValueListener {
    void onValueRead(String value);
    void onErrorMessage(String message);
}
