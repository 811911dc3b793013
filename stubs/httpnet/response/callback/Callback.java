/*
 * Replacement for the httpnet HTTP client library (not served by any registry): the answer of an
 * enqueued call, on the call's background thread.
 */
package httpnet.response.callback;

import httpnet.response.Response;

public interface Callback {
    void onResponse(Response response);

    void onFailure(Exception e);
}
