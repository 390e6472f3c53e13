/*
 * Single callback carrying one boolean: true means hidden, false shown.
 */
package com.belrovio.net.interfaces;

public interface MainFragmentListener {
    /**
     * 主页Fragment显示/隐藏状态变化时回调
     */
    public void OnMainFragmentHiddenChanged(boolean hidden);
}
