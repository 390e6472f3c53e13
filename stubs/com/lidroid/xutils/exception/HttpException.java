// Stand-in for xUtils 2 HttpException (com.lidroid.xutils, not served): a failed request (no answer, or an HTTP error status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    /**
     * The status code is not kept, unlike xUtils, whose getExceptionCode returns it.
     */
    public HttpException(int statusCode, String msg) {
        super(msg != null ? msg : "HTTP " + statusCode);
    }
}
