package app.callback;

/** A task has completed. */
public interface CompletionListener {
    void onComplete();
}
