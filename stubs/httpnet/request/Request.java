/*
 * Replacement for the httpnet HTTP client library (not served by any registry): a request (URL,
 * method, headers, optional text body) and its builder.
 */
package httpnet.request;

import httpnet.request.header.Headers;

public class Request {
    private final String url;
    private final String method;
    private final Headers headers;
    private final String content;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        content = builder.content;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public String content() {
        return content;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private Headers headers = new Headers();
        private String content;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
