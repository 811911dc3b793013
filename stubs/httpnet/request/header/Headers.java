/*
 * Replacement for the httpnet HTTP client library (not served by any registry): request headers.
 */
package httpnet.request.header;

import java.util.LinkedHashMap;
import java.util.Map;

public class Headers {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Headers add(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Map<String, String> map() {
        return headers;
    }
}
