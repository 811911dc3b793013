package app.callback;

/** Loading ended (e.g. the list was scrolled to its end). */
public interface DismissListener {
    void onDismiss();
}
