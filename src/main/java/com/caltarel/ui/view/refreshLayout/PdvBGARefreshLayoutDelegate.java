/*
 * Subclasses need to implement only the remaining BGARefreshLayoutDelegate callbacks, because the
 * start of a load-more is answered here with false for every layout passed in.
 */
package com.caltarel.ui.view.refreshLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * BGARefreshLayoutDelegate的默认实现，默认不处理加载更多
 */
public abstract class PdvBGARefreshLayoutDelegate implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }
}
