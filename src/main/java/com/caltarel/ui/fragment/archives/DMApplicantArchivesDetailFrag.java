/*
 * Hosts the archives detail screen: a tabbed pager whose pages come from the hosting activity's
 * fragment factory, with a tab indicator above it. The presenter built here is asked, once loading
 * succeeds, to fetch details for the activity's archives, and showArchivesDetail hands the result
 * back to the activity. onRetry builds the titles first, then the pager adapter, then the
 * indicator. Both adapters count the shared titles list, and the indicator is bound to the pager
 * once it has its adapter. Every resume after the first forwards onResume to the first page's
 * fragment while that page is selected.
 */
package com.caltarel.ui.fragment.archives;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.base.fragment.BaseFragment;
import com.caltarel.base.fragment.BaseLoadMvpFragment;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.factory.DMArchivesDetailFragFactory;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.archives.IDMApplicantArchivesDetailFragContract;
import com.caltarel.mvp.presenter.archives.DMApplicantArchivesDetailFragPresenter;
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct;
import com.caltarel.ui.view.ArchivesIndicatorItemView;
import com.caltarel.ui.view.ControlScrollLazyViewPager;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 档案详情父Frag
 */
public class DMApplicantArchivesDetailFrag extends BaseLoadMvpFragment implements IDMApplicantArchivesDetailFragContract.View {
    @NotNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to getLoadView so the presenter type is fixed in one place.
        return getLoadView();
    }

    /**
     * 获取Frag页面管理的窗口的Act对象
     */
    @Nullable
    public DMApplicantArchivesDetailAct getFragHandler() {
        // Caches the host after the first successful lookup. It stays null while the fragment is
        // detached, and the cast throws ClassCastException if another activity type hosts it.
        if (activity == null) {
            activity = (DMApplicantArchivesDetailAct) getActivity();
        }
        return activity;
    }

    @NonNull
    @Override
    public View createContentView2() {
        // The root view is inflated once with no parent and reused, so repeated calls return the
        // same view.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.frag_archives_detail, null);
        }
        return rootView;
    }

    @Override
    public void onLoadSuccess() {
        //获取详情数据
        ((DMApplicantArchivesDetailFragPresenter) getPresenter()).fetchData(getFragHandler().getArchives());
    }

    @Override
    public void loadData() {
        // Binds the annotated fields; onRetry and applyPendingState use the indicator and pager,
        // so they expect this binding to have happened.
        if (rootView != null) {
            ButterKnife.bind(this, rootView);
        }
        //允许ViewPager滑动
        mArchivesDetailVp.setNoScroll(false);
    }

    @Override
    public void onRetry() {
        //设置title项
        setupTitles();
        //初始化ViewPager
        setupViewPager();
        //初始化指示器
        setupIndicator();
    }

    /**
     * 创建Fragment的presenter
     */
    @NotNull
    protected DMApplicantArchivesDetailFragPresenter getLoadView() {
        // The presenter receives this fragment as its view, so fetch results come back through
        // showArchivesDetail.
        return new DMApplicantArchivesDetailFragPresenter(this);
    }

    /**
     * 分隔栏的标题列表
     */
    private List<String> titles;

    /**
     * Released in onDestroy, which ignores the IllegalStateException thrown when the bindings were
     * already cleared.
     */
    Unbinder unbinder;
    /**
     * 整个页面
     */
    View rootView;
    /**
     * 访问Act窗口的对象
     */
    DMApplicantArchivesDetailAct activity;
    /**
     * 首次resume标志
     */
    private boolean firstResume = true;

    @BindView(R.id.archives_detail_indicator)
    MagicIndicator mArchivesDetailIndicator;
    @BindView(R.id.archives_detail_vp)
    ControlScrollLazyViewPager mArchivesDetailVp;

    @Override
    public void onResume() {
        super.onResume();
        //首次resume不处理
        if (!firstResume) {
            applyPendingState();
        } else {
            firstResume = false;
        }
    }

    /**
     * 通知当前页的子Frag刷新
     */
    private void applyPendingState() {
        if (mArchivesDetailVp == null) {
            return;
        }
        //当前选择项
        int currentCheck = mArchivesDetailVp.getCurrentItem();
        // Stays null for any page other than the first, so nothing is resumed in that case.
        BaseFragment checkedFrag = null;
        DMArchivesDetailFragFactory mArchivesDetailFragFactory = ((DMApplicantArchivesDetailAct) getActivity()).getFragFactory();
        //只处理第一页
        if (currentCheck == 0) {
            // Asks the factory for the page-0 fragment and calls its onResume directly.
            checkedFrag = mArchivesDetailFragFactory.createFragment(0);
        }
        if (checkedFrag != null) {
            checkedFrag.onResume();
        }
    }

    /**
     * 设置页面的内容标题数据
     */
    private void setupTitles() {
        // The list is reused and cleared before filling, so repeated onRetry calls do not
        // duplicate tabs.
        if (titles == null) {
            titles = new ArrayList<>();
        }
        titles.clear();
        titles.add(ResourceUtils.getString2(R.string.archives_detail_elec_title));
        // No application-form tab: the factory builds no page for it, and a pager page without a
        // fragment crashes.
        // With a single tab the indicator is hidden. Nothing here sets it visible again.
        if (titles.size() == 1) {
            mArchivesDetailIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化指示器
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the tabs across the full indicator width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads the same titles list as the pager adapter, so tab count and page count
                // stay equal.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // ArchivesIndicatorItemView is used as a ColorTransitionPagerTitleView, so its
                // text fades between the gray normal color and the black selected color while
                // swiping.
                ColorTransitionPagerTitleView simplePagerTitleView = new ArchivesIndicatorItemView(context);
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor2(R.color.app_main_text_black_color));
                simplePagerTitleView.setText(titles.get(index));
                // The color title is wrapped in a badge container, and the wrapper receives the
                // click.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                badgePagerTitleView.setOnClickListener(v -> {
                    // The captured index equals the tab position, so a tap on the second tab,
                    // index 1, selects pager page 1.
                    mArchivesDetailVp.setCurrentItem(index);
                });

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode makes the underline as wide as the title text rather than the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ResourceUtils.getColor2(R.color.app_main_color));
                // The 2dp line height is converted to pixels for the current screen density.
                indicator.setLineHeight(SizeUtils.dp2px(2));
                return indicator;
            }
        });
        mArchivesDetailIndicator.setNavigator(commonNavigator);
        // Links pager scrolling to the indicator so the underline and title colors follow swipes;
        // the pager needs its adapter first, which onRetry sets just before.
        ViewPagerHelper.bind(mArchivesDetailIndicator, mArchivesDetailVp);
    }

    /**
     * 初始化ViewPager
     */
    private void setupViewPager() {
        // Uses the child fragment manager so the page fragments are nested in this fragment and
        // follow its lifecycle.
        FragmentStatePagerAdapter fragmentAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // The factory is fetched from the activity on each call, so this requires the
                // fragment to be attached to a DMApplicantArchivesDetailAct.
                com.caltarel.factory.DMArchivesDetailFragFactory mArchivesDetailFragFactory = ((DMApplicantArchivesDetailAct) getActivity()).getFragFactory();
                if (position == 0) {
                    return mArchivesDetailFragFactory.createFragment(0);
                }
                return null;
            }

            @Override
            public int getCount() {
                // Sizes the pager from titles, so setupTitles has to run before this adapter is
                // used.
                return titles.size();
            }
        };
        //viewpager适配器
        mArchivesDetailVp.setAdapter(fragmentAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void showArchivesDetail(@NotNull DMArchives archivesDetail) {
        // When the fragment is no longer attached, the fetched detail is dropped.
        DMApplicantArchivesDetailAct actWindow = getFragHandler();
        if (actWindow != null) {
            actWindow.setArchives(archivesDetail);
        }
    }
}
