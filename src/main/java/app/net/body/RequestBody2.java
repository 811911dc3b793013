/*
 * Abstract request body: subclasses write their bytes to the request stream, then notify a
 * listener.
 */
package app.net.body;

import app.net.callback.Listener;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class RequestBody2 {
    public abstract void writeBody(DataOutputStream http) throws IOException;

    public abstract void notifyListener(Listener listener) throws IOException;
}
