package app.callback;

/** The title bar's close control was pressed. */
public interface CancelListener {
    void onCancel();
}
