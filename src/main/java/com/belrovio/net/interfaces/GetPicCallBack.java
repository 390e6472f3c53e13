/*
 * Single-method callback interface that hands an implementer one path string.
 */
package com.belrovio.net.interfaces;

public interface GetPicCallBack {
    public void getPicSuccess(String path);
}
