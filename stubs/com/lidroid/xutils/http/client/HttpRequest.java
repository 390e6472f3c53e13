// Stand-in for xUtils 2 HttpRequest (com.lidroid.xutils, not served): only the method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST exist, unlike xUtils, which also lists PUT, DELETE and other methods.
     */
    public enum HttpMethod { GET, POST }
}
