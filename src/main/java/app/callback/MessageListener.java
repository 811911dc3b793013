package app.callback;

/** A message for a tab or a type. */
public interface MessageListener {
    void onMessage(int type, String message);
}
