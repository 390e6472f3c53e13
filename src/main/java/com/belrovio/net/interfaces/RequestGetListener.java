/*
 * Callback that hands back an action key with an xUtils string ResponseInfo.
 */
package com.belrovio.net.interfaces;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 文件名：RequestGetListener.java <br>
 */

public interface RequestGetListener {
    void onGetSuccess(String action, ResponseInfo<String> responseInfo);
}
