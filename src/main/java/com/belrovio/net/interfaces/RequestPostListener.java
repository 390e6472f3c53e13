/*
 * POST counterpart: an action key plus the xUtils string ResponseInfo.
 */
package com.belrovio.net.interfaces;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 文件名：RequestPostListener.java <br>
 */

public interface RequestPostListener {
    void onPostSuccess(String action, ResponseInfo<String> responseInfo);
}
