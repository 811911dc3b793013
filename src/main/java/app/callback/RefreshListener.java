package app.callback;

/** The flash light state should be shown again. */
public interface RefreshListener {
    void refreshFlashStatus();
}
