/*
 * Replacement for the httpnet HTTP client library (not served by any registry): an answer, its
 * status code and its body as text.
 */
package httpnet.response;

public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }
}
