// Stand-in for youth banner 1.4.x (com.youth.banner.listener.OnBannerListener, not served):
// told the index of the tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
