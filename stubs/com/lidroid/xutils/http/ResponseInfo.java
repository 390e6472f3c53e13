// Stand-in for xUtils 2 ResponseInfo (com.lidroid.xutils, not served): the response body handed to the callback.
package com.lidroid.xutils.http;

/**
 * Only the body is kept, unlike xUtils, which also carries the status code.
 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
