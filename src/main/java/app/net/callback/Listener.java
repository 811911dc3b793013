package app.net.callback;

/**
 * Handed to RequestBody2.notifyListener once the request body is written.
 */
public interface Listener {
}
