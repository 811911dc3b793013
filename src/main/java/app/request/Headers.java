package app.request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request headers; a name may carry several values.
 */
public class Headers {
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    public Map<String, List<String>> asMap() {
        return headers;
    }
}
