/*
 * Shows a pull-to-refresh, scrolling list of user reviews backed by an EvaluatePresenter, which
 * reports back through the IEvaluateContract.View callbacks here. Reload and pull-down both call
 * the presenter's getOnPauseCallbackList2. onRetry builds the adapter from the presenter's review
 * list on first use and replaces its data later. Scrolling to the end asks the presenter for
 * reviews after the last shown one, and showReviewQuery appends them or marks the end.
 */
package com.caltarel.ui.activity.visacountryshow.evaluate;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caltarel.R;
import com.caltarel.base.BaseLoadViewActivity;
import com.caltarel.bean.result.visainfo.UserReview;
import com.caltarel.bean.result.visainfo.UserReviewQuery;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.product.evaluate.IEvaluateContract;
import com.caltarel.mvp.presenter.product.evaluate.EvaluatePresenter;
import com.caltarel.ui.holder.QuickItemEvaluateHolder;
import com.caltarel.ui.view.loadmore.PdvLoadMoreView;
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EvaluateActivity extends BaseLoadViewActivity implements IEvaluateContract.View {

    private PdvRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private QuickEvaluateAdapter adapter;

    /**
     * The product id travels in the intent under VISA_PRODUCT_ID, and no task flags are added to
     * the given context's launch.
     */
    public static void start(Context context, int visaProductId) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("VISA_PRODUCT_ID", visaProductId);
        context.startActivity(intent);
    }

    /**
     * Hands the base class a fresh EvaluatePresenter bound to this view, built by getLoadView.
     */
    @NotNull
    @Override
    public BasePresenter createPresenter() {
        return getLoadView();
    }

    /**
     * Ends the pull-down refresh animation; the null check covers a call that arrives before
     * initViews has found the layout.
     */
    @Override
    public void showEvaluateLoading() {
        if (refreshLayout != null) {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void initViews() {
        refreshLayout = (PdvRefreshLayout) findViewById(R.id.evalute_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.evaluate_list);
    }

    @Override
    public void loadData() {
        getTitleBar().setTitleText("用户评价");
        refreshLayout.setDelegate(refreshDelegate);
    }

    @Override
    public void reload() {
        ((EvaluatePresenter) getPresenter()).getOnPauseCallbackList2();
    }

    /**
     * The first call creates the adapter with load-more paging and a vertical list; later calls
     * keep that adapter and swap in the presenter's current list.
     */
    @Override
    public void onRetry() {
        if (recyclerView.getAdapter() == null) {
            adapter = new QuickEvaluateAdapter(((EvaluatePresenter) getPresenter()).getReviews());
            adapter.setLoadMoreView(new PdvLoadMoreView());
            adapter.setOnLoadMoreListener(this::bindBackButton);
            recyclerView.setLayoutManager(new LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(((EvaluatePresenter) getPresenter()).getReviews());
        }
    }

    /**
     * Passes the last shown review's order review id to loadMoreReviews as the paging cursor: with
     * ids 11, 12, 13 loaded it passes 13. An empty list sends no request.
     */
    private void bindBackButton() {
        List<UserReview> list = adapter.getData();
        if (!list.isEmpty()) {
            ((EvaluatePresenter) getPresenter()).loadMoreReviews(
                    list.get(list.size() - 1).getOrderReviewId()
            );
        }
    }

    @NotNull
    public EvaluatePresenter getLoadView() {
        return new EvaluatePresenter(this);
    }


    /**
     * A null or empty page calls loadMoreEnd so the adapter stops asking; otherwise the page is
     * appended and loading is marked complete. This and hideEvaluateLoading rely on onRetry having
     * created the adapter.
     */
    @Override
    public void showReviewQuery(@NotNull UserReviewQuery userReviewQuery) {
        if (userReviewQuery.getReviewList() == null || userReviewQuery.getReviewList().isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(userReviewQuery.getReviewList());
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void hideEvaluateLoading() {
        adapter.loadMoreFail();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_evaluate_list;
    }

    /**
     * Pull-down runs the same presenter call as reload; returning false from the load-more hook
     * leaves paging to the adapter.
     */
    BGARefreshLayout.BGARefreshLayoutDelegate refreshDelegate = new BGARefreshLayout.BGARefreshLayoutDelegate() {
        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
            ((EvaluatePresenter) getPresenter()).getOnPauseCallbackList2();
        }

        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
            return false;
        }
    };

    /**
     * Binds each UserReview through QuickItemEvaluateHolder.bindReview; overriding
     * createBaseViewHolder makes the adapter build that holder type, and null holders or items are
     * skipped.
     */
    private class QuickEvaluateAdapter extends BaseQuickAdapter<UserReview, QuickItemEvaluateHolder> {

        QuickEvaluateAdapter(@Nullable List<UserReview> data) {
            super(R.layout.item_evaluate, data);
        }

        @Override
        protected QuickItemEvaluateHolder createBaseViewHolder(View view) {
            return createHolder(view);
        }

        @Override
        protected void convert(QuickItemEvaluateHolder holder, UserReview object) {
            bindItem(holder, object);
        }

        protected void bindItem(QuickItemEvaluateHolder holder, UserReview object) {
            if (holder == null || object == null) {
                return;
            }

            holder.bindReview(object);
        }

        protected QuickItemEvaluateHolder createHolder(View view) {
            return new QuickItemEvaluateHolder(cnt, view);
        }
    }

}
