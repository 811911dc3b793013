package app.callback;

/** The title bar's back control was pressed. */
public interface StartListener {
    void onStarted();
}
