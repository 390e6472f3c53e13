// Stand-in for xUtils 2 RequestCallBack (com.lidroid.xutils, not served): called on the main thread with the result.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onStart, onLoading or onCancelled, unlike xUtils, whose callback has all three.
 */
public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
