package app.net;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A response as the connection read it: status code, body stream, header fields, charset and
 * content length (-1 when the server sends none).
 */
public class Response {
    private final int code;
    private final InputStream body;
    private final Map<String, List<String>> headers;
    private final String charset;
    private final int contentLength;

    public Response(int code, InputStream body, Map<String, List<String>> headers, String charset, int contentLength) {
        this.code = code;
        this.body = body;
        this.headers = headers;
        this.charset = charset;
        this.contentLength = contentLength;
    }
}
