// Stand-in for youth banner 1.4.x (com.youth.banner.listener.OnBannerListener, not served):
// a(position) = OnBannerClick.
package com.youth.banner.listener;

public interface OnBannerListener {
    void a(int position);
}
