// Stand-in for youth banner 1.4.x OnBannerListener (com.youth.banner, not served): a tap on the image at the position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
