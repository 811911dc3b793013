package app.net.callback;

import app.net.Response;

import java.io.IOException;

/**
 * The result of BaseHttpConnection.execute: the response, or the IOException that stopped it.
 */
public interface ResponseCallback {
    void onResponse(Response response);

    void onFailure(IOException e);
}
