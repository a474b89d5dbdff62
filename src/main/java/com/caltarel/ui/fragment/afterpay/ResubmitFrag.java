/*
 * Hosts the re-submission screen: a view pager of pages made by the activity's
 * ReSubmitFragmentFactory, with a row of radio-style tabs above it. The page list and the tab list
 * are each built once from the activity's flags (enabled, materialReady, canResubmit,
 * needsTransfer and the style of the first material reject). Both lists use the same order, so a
 * tab's id equals its page index. Tab clicks and page swipes both clear every tab, select one and
 * report a step to the activity. loadData needs the views bound by createContentView2 first;
 * onResume blocks the activity and onPause unblocks it.
 */
package com.caltarel.ui.fragment.afterpay;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.fragment.BaseFragment;
import com.caltarel.base.fragment.BaseMvpSuccessFragment;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.applicant.material.MaterialReject;
import com.caltarel.factory.ReSubmitFragmentFactory;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.aftersubmit.IResubmitFragContract;
import com.caltarel.mvp.presenter.order.ResubmitFragPresenter;
import com.caltarel.ui.activity.ReSubmitActivity;
import com.caltarel.ui.view.ControlScrollLazyViewPager;
import com.caltarel.ui.view.ItemReSubmitView;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.data.ApplicantDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ResubmitFrag extends BaseMvpSuccessFragment implements IResubmitFragContract.View {
    /**
     * Log tag used when the cancellation page index is chosen in selectCurrentFrag.
     */
    private static final String TAG8 = "ResubmitFrag";
    /**
     * Set on every createContentView2 call; loadData binds again only when it is still null.
     */
    Unbinder unbinder;
    @BindView(R.id.re_submit_vp)
    ControlScrollLazyViewPager mReSubmitVp;
    @BindView(R.id.select_tab)
    RadioGroup mSelectTab;

    private View rootView;
    private boolean firstLoad = true;
    /**
     * Built lazily and cached, so flag changes on the activity after the first call do not change
     * the pages.
     */
    private List<ReSubmitFragmentFactory.FragType> fragTypes;
    /**
     * Page instances indexed by pager position and filled by the adapter's getItem; positions not
     * yet created hold null.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    List<ItemReSubmitView> tabs;
    /**
     * Created once in setupViewPager; a non-null adapter also tells resumeCurrentFrag that the
     * pager is ready.
     */
    ReSubmitAdapter adapter = null;
    /**
     * Keeps the tabs and the activity step in line with swipes. When the activity can resubmit or
     * needs a transfer, the cancellation page maps to step 1, either reject page to step 2 and
     * every other page to step 0.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            resetTabStates();
            if (getReSubmitActivity() != null && (getReSubmitActivity().canResubmit || getReSubmitActivity().needsTransfer)) {
                if (getFragTypes().get(position) == ReSubmitFragmentFactory.FragType.FRAG_VISA_CANCELLATION_ELEC_DATA) {
                    getReSubmitActivity().setStep(1);
                } else if (getFragTypes().get(position) == ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_SINGLE
                        || getFragTypes().get(position) == ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_MULTI) {
                    getReSubmitActivity().setStep(2);
                } else {
                    getReSubmitActivity().setStep(0);
                }
            }
            // The fragments list only grows as pages are created, so a position past its end has
            // no instance yet.
            if (position < fragments.size()) {
                Fragment currentFrag = fragments.get(position);
                // The applicant form page is re-attached to the current activity each time it
                // becomes visible.
                if (currentFrag instanceof ReSubmitApplicantFormFrag) {
                    ((ReSubmitApplicantFormFrag) fragments.get(position)).attachActivity(getActivity());
                }
            }


            // Indexing tabs by page position relies on getTabs and getFragTypes adding entries in
            // the same order.
            getTabs().get(position).setSelectedState(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private ItemReSubmitView elecDataItem;
    private ItemReSubmitView applicantFormItem;
    private ItemReSubmitView mailItem;
    private ItemReSubmitView cancelItem;
    private ItemReSubmitView rejectItem;
    /**
     * Method references, so each tab's click goes to the matching select method below.
     */
    ItemReSubmitView.OnRadioClickListener elecDataClickListener = this::onElecDataClick;
    ItemReSubmitView.OnRadioClickListener applicantFormClickListener = this::onApplicantFormClick;
    ItemReSubmitView.OnRadioClickListener mailClickListener = this::onMailClick;
    ItemReSubmitView.OnRadioClickListener cancelClickListener = this::onCancelClick;
    ItemReSubmitView.OnRadioClickListener rejectClickListener = this::onRejectClick;


    @NotNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to getFragHandler, so a subclass can supply a different presenter by
        // overriding it.
        return getFragHandler();
    }

    @Override
    @NotNull
    public View createContentView2() {
        // The root view is inflated only once and reused when the fragment's view is recreated,
        // but it is bound again on every call.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.frag_resubmit, null);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void loadData() {
        if (rootView != null && unbinder == null) {
            unbinder = ButterKnife.bind(this, rootView);
        }
        // The pager and tabs are set up only after the view fields are bound.
        setupViewPager();
    }

    @NotNull
    protected ResubmitFragPresenter getFragHandler() {
        return new ResubmitFragPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCurrentFrag();
    }

    /**
     * Blocks the activity while this screen is in front. With pager and adapter ready, it asks the
     * factory for the current page's fragment and calls its onResume. For the electronic-data
     * upload page it also submits the order, then refreshes every badge. Before setupViewPager has
     * run, it asks the activity to check the order state instead. The early returns for an empty
     * page list or a null factory leave firstLoad unchanged.
     */
    private void resumeCurrentFrag() {
        if (getReSubmitActivity() != null) {
            getReSubmitActivity().setBlocked(true);
            if (mReSubmitVp != null && adapter != null) {
                List<ReSubmitFragmentFactory.FragType> list = getFragTypes();
                if (list.isEmpty()) {
                    return;
                }
                // Guards against a current item left over from a larger page list.
                if (mReSubmitVp.getCurrentItem() < list.size()) {
                    ReSubmitFragmentFactory factory = getReSubmitActivity().getFragmentFactory();
                    if (factory == null) {
                        return;
                    }
                    ReSubmitFragmentFactory.FragType type = getFragTypes().get(mReSubmitVp.getCurrentItem());
                    if (type != null) {
                        Fragment fragment = factory.createFragment(type);
                        if (fragment != null) {
                            // Called directly on the factory's instance, because the pager does
                            // not resume already-created child pages by itself.
                            fragment.onResume();
                            if (fragment instanceof ReSubmitElecDataUploadFrag) {
                                getReSubmitActivity().submitOrder();
                            }
                        }
                    }
                    updateAllCounts();
                }
            } else {
                getReSubmitActivity().checkOrderState(false);
            }
        }

        firstLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getReSubmitActivity() != null) {
            // Pairs with setBlocked(true) in resumeCurrentFrag, so the block only lasts while this
            // fragment is resumed.
            getReSubmitActivity().setBlocked(false);
        }
    }

    private void setupViewPager() {
        mReSubmitVp.setNoScroll(false);
        // An offscreen limit equal to the page count keeps every page alive: with 5 page types,
        // the limit is 5 and no page is destroyed on swipe.
        mReSubmitVp.setOffscreenPageLimit(getFragTypes().size());
        if (adapter == null) {
            // Cleared before the single adapter is created, so positions start empty and getItem
            // fills them.
            fragments.clear();
            adapter = createAdapter();
            mReSubmitVp.setAdapter(adapter);
        }
        mReSubmitVp.setOnPageChangeListener(pageChangeListener);
        initTabs();
        // Runs after initTabs so the tabs exist when the pager is moved to a page.
        selectCurrentFrag();
    }

    private ReSubmitAdapter createAdapter() {
        return new ReSubmitAdapter(getChildFragmentManager());
    }

    /**
     * Pager type 1 jumps to the cancellation page and type 2 to a reject page. Any other type
     * leaves the pager where it is. The loops keep the last match and fall back to index 0 when
     * none is found. Example: pages [elec, form, cancel] with type 1 give index 2.
     */
    private void selectCurrentFrag() {
        if (getReSubmitActivity() == null) {
            return;
        }
        if (getReSubmitActivity().getPagerType() == 1) {
            int cancelVisaFragIndex = 0;
            for (int i = 0; i < getFragTypes().size(); i++) {
                if (getFragTypes().get(i) == ReSubmitFragmentFactory.FragType.FRAG_VISA_CANCELLATION_ELEC_DATA) {
                    cancelVisaFragIndex = i;
                }
            }
            LogUtils.d(TAG8, new Object[]{"refreshSelectFrag: cancelVisaFragIndex->" + cancelVisaFragIndex});
            mReSubmitVp.setCurrentItem(cancelVisaFragIndex);
        } else if (getReSubmitActivity().getPagerType() == 2) {
            int rejectVisaFragIndex = 0;
            for (int i = 0; i < getFragTypes().size(); i++) {
                if (getFragTypes().get(i) == ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_SINGLE
                        || getFragTypes().get(i) == ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_MULTI) {
                    rejectVisaFragIndex = i;
                }
            }
            mReSubmitVp.setCurrentItem(rejectVisaFragIndex);
        }
    }


    private List<ReSubmitFragmentFactory.FragType> getFragTypes() {
        if (getReSubmitActivity() == null) {
            // A fresh empty list is returned and not cached, so the real list is built once an
            // activity is attached.
            return new ArrayList<>();
        }
        if (fragTypes == null) {
            fragTypes = new ArrayList<>();
            // The electronic-data page is always first, so its tab id is 0.
            fragTypes.add(ReSubmitFragmentFactory.FragType.FRAG_ELEC_DATA_UPLOAD);
            if (getReSubmitActivity().enabled) {
                fragTypes.add(ReSubmitFragmentFactory.FragType.FRAG_APPLICANT_FORM);
            }
            if (getReSubmitActivity().materialReady) {
                fragTypes.add(ReSubmitFragmentFactory.FragType.FRAG_MAIL);
            }
            if (getReSubmitActivity().canResubmit) {
                fragTypes.add(ReSubmitFragmentFactory.FragType.FRAG_VISA_CANCELLATION_ELEC_DATA);
            }
            Applicant applicant = getReSubmitActivity().getApplicant();
            // A reject page is added only when a transfer is needed and the interview has at least
            // one material reject. The first reject's style picks the single (0) or multi (1)
            // page; any other style adds no page. The applicant itself must be non-null here.
            if (getReSubmitActivity().needsTransfer &&
                    applicant.getInterview() != null &&
                    applicant.getInterview().getMaterialReject() != null &&
                    !applicant.getInterview().getMaterialReject().isEmpty()) {
                ReSubmitFragmentFactory.FragType rejectFragType = null;
                if (applicant.getInterview().getMaterialReject().get(0).getStyle() == 0) {
                    rejectFragType = ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_SINGLE;
                } else if (applicant.getInterview().getMaterialReject().get(0).getStyle() == 1) {
                    rejectFragType = ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_MULTI;
                }
                if (rejectFragType != null) {
                    fragTypes.add(rejectFragType);
                }
            }
        }
        return fragTypes;
    }

    /**
     * An application status of 3 shows a badge of 1 and returns false; any other status, or no
     * application, clears the badge and returns true.
     */
    public boolean updateApplicantFormCount() {
        if (getReSubmitActivity() == null) {
            return false;
        }
        if (getReSubmitActivity().getApplicant().getApplication() != null
                && getReSubmitActivity().getApplicant().getApplication().getApplicationStatus() == 3) {
            getApplicantFormItem().setMsgCount(1);
            return false;
        } else {
            getApplicantFormItem().setMsgCount(0);
            return true;
        }
    }

    /**
     * The badge shows the electronic-data error count from ApplicantDataUtils. Returns true only
     * when that count is zero or below.
     */
    public boolean updateElecDataCount() {
        if (getReSubmitActivity() == null) {
            return false;
        }
        boolean noErrors = false;
        int count = ApplicantDataUtils.INSTANCE.countElecErrors(getReSubmitActivity().getApplicant());
        if (count <= 0) {
            getElecDataItem().setMsgCount(0);
            noErrors = true;
        }
        getElecDataItem().setMsgCount(count);
        return noErrors;
    }

    /**
     * Same pattern as updateElecDataCount, using the paper-material error count for the mail tab.
     */
    public boolean updateMailCount() {
        if (getReSubmitActivity() == null) {
            return false;
        }
        boolean noErrors = false;
        int count = ApplicantDataUtils.INSTANCE.countPaperErrors(getReSubmitActivity().getApplicant());
        if (count <= 0) {
            getMailItem().setMsgCount(0);
            noErrors = true;
        }
        getMailItem().setMsgCount(count);
        return noErrors;
    }

    /**
     * Same pattern, using the visa-cancellation error count for the cancel tab.
     */
    public boolean updateCancelCount() {
        if (getReSubmitActivity() == null) {
            return false;
        }
        boolean noErrors = false;
        int count = ApplicantDataUtils.INSTANCE.countCancelVisaElecErrors(getReSubmitActivity().getApplicant());
        if (count <= 0) {
            getCancelItem().setMsgCount(0);
            noErrors = true;
        }
        getCancelItem().setMsgCount(count);
        return noErrors;
    }

    /**
     * The reject badge is capped at 1. Example: 3 errors show a badge of 1 and return false; 0
     * errors clear it and return true.
     */
    public boolean updateRejectCount() {
        if (getReSubmitActivity() == null) {
            return false;
        }
        int count = ApplicantDataUtils.INSTANCE.getRejectVisaElecDataErrorCount(getReSubmitActivity().getApplicant());
        if (count > 0) {
            getRejectItem().setMsgCount(1);
            return false;
        } else {
            getRejectItem().setMsgCount(0);
            return true;
        }
    }

    /**
     * Returns null while the fragment is detached. Otherwise it casts, so the host must be a
     * ReSubmitActivity.
     */
    @Nullable
    public ReSubmitActivity getReSubmitActivity() {
        if (getActivity() == null) {
            return null;
        }
        return (ReSubmitActivity) getActivity();
    }

    public void initTabs() {
        if (getReSubmitActivity() == null) {
            return;
        }

        // The radio group is stretched to at least the screen width, so the weighted tabs share
        // the full width.
        mSelectTab.setMinimumWidth(ScreenUtil.getInstance().getScreenWidth());
        getTabs();
        updateAllCounts();

        // With none of the four flags set, only the electronic-data page exists, so the tab row is
        // hidden.
        if (!getReSubmitActivity().materialReady
                && !getReSubmitActivity().enabled
                && !getReSubmitActivity().canResubmit
                && !getReSubmitActivity().needsTransfer) {
            mSelectTab.setVisibility(View.GONE);
        } else {
            resetTabStates();
            // After a reset, the electronic-data tab is selected, matching the pager's initial
            // page 0.
            getElecDataItem().setSelectedState(true);
        }
    }

    /**
     * Refreshes all five badges; the boolean results are ignored here.
     */
    private void updateAllCounts() {
        updateApplicantFormCount();
        updateElecDataCount();
        updateMailCount();
        updateCancelCount();
        updateRejectCount();
    }

    /**
     * Built once, adding tabs in the same order as getFragTypes. Each tab's id is set to its
     * index, so it doubles as its page position. Without an activity, an empty list is returned
     * and not cached.
     */
    private List<ItemReSubmitView> getTabs() {
        if (getReSubmitActivity() == null) {
            return new ArrayList<>();
        }
        if (tabs == null) {
            tabs = new ArrayList<>();
            tabs.add(getElecDataItem());
            getElecDataItem().setId(tabs.size() - 1);
            getElecDataItem().setOnRadioClickListener(elecDataClickListener);
            if (getReSubmitActivity().enabled) {
                tabs.add(getApplicantFormItem());
                getApplicantFormItem().setId(tabs.size() - 1);
                getApplicantFormItem().setOnRadioClickListener(applicantFormClickListener);
            }
            if (getReSubmitActivity().materialReady) {
                tabs.add(getMailItem());
                getMailItem().setId(tabs.size() - 1);
                getMailItem().setOnRadioClickListener(mailClickListener);
            }
            if (getReSubmitActivity().canResubmit) {

                tabs.add(getCancelItem());
                getCancelItem().setId(tabs.size() - 1);
                getCancelItem().setOnRadioClickListener(cancelClickListener);
            }
            // The reject tab also needs a reject page to exist, so a reject style other than 0 or
            // 1 adds neither a page nor a tab.
            if (getReSubmitActivity().needsTransfer
                    && (getFragTypes().contains(ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_SINGLE)
                    || getFragTypes().contains(ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_MULTI))) {
                tabs.add(getRejectItem());
                getRejectItem().setId(tabs.size() - 1);
                getRejectItem().setOnRadioClickListener(rejectClickListener);
            }


            // Weight 1 on every item makes the tabs share the row equally.
            for (ItemReSubmitView item : tabs) {
                mSelectTab.addView(item);
                RadioGroup.LayoutParams params =
                        (RadioGroup.LayoutParams) item.getLayoutParams();
                params.weight = 1;
                item.setLayoutParams(params);
            }
        }
        return tabs;
    }

    /**
     * The tab getters create their items on first use. Badge updates can therefore touch items
     * that were never added to the row.
     */
    private ItemReSubmitView getElecDataItem() {
        if (elecDataItem == null) {
            elecDataItem = createTabItem("电子资料");
        }
        return elecDataItem;
    }

    public ItemReSubmitView getApplicantFormItem() {
        if (applicantFormItem == null) {
            applicantFormItem = createTabItem("申请表");
        }
        return applicantFormItem;
    }

    private ItemReSubmitView getMailItem() {
        if (mailItem == null) {
            mailItem = createTabItem("邮寄资料");
        }
        return mailItem;
    }

    private ItemReSubmitView getCancelItem() {
        if (cancelItem == null) {
            cancelItem = createTabItem("销签资料");
        }
        return cancelItem;
    }

    private ItemReSubmitView getRejectItem() {
        if (rejectItem == null) {
            rejectItem = createTabItem("拒签证明");
        }
        return rejectItem;
    }

    private ItemReSubmitView createTabItem(String title) {
        ItemReSubmitView item = new ItemReSubmitView(getContext());
        item.setTextShow(title);
        // A width of 0 with weight 1 lets the radio group give each tab an equal share of its
        // width.
        RadioGroup.LayoutParams params =
                new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.width = 0;
        item.setLayoutParams(params);
        return item;
    }


    private void onElecDataClick(View view) {
        selectElecDataTab();
    }


    private void onApplicantFormClick(View view) {
        selectApplicantFormTab();
    }

    private void onMailClick(View view) {
        selectMailTab();
    }

    private void onCancelClick(View view) {
        selectCancelTab();
    }

    private void onRejectClick(View view) {
        selectRejectTab();
    }

    /**
     * Selects a tab by its id, which equals its page position, and reports step 0 to the activity.
     */
    public void selectElecDataTab() {
        resetTabStates();
        getElecDataItem().setSelectedState(true);
        mReSubmitVp.setCurrentItem(getElecDataItem().getId());
        if (getReSubmitActivity() != null) {
            getReSubmitActivity().setStep(0);
        }
    }

    public void selectApplicantFormTab() {
        resetTabStates();
        getApplicantFormItem().setSelectedState(true);
        mReSubmitVp.setCurrentItem(getApplicantFormItem().getId());
        if (getReSubmitActivity() != null) {
            getReSubmitActivity().setStep(0);
        }
    }

    public void selectMailTab() {
        resetTabStates();
        getMailItem().setSelectedState(true);
        // Unlike the other select methods, this one tolerates a pager that is not bound.
        if (mReSubmitVp != null) {
            mReSubmitVp.setCurrentItem(getMailItem().getId());
        }
        if (getReSubmitActivity() != null) {
            getReSubmitActivity().setStep(0);
        }
    }

    /**
     * The cancellation tab reports step 1, matching the page-change listener.
     */
    public void selectCancelTab() {
        resetTabStates();
        getCancelItem().setSelectedState(true);
        mReSubmitVp.setCurrentItem(getCancelItem().getId());
        if (getReSubmitActivity() != null) {
            getReSubmitActivity().setStep(1);
        }
    }

    /**
     * The reject tab reports step 2, matching the page-change listener.
     */
    private void selectRejectTab() {
        resetTabStates();
        getRejectItem().setSelectedState(true);
        mReSubmitVp.setCurrentItem(getRejectItem().getId());
        if (getReSubmitActivity() != null) {
            getReSubmitActivity().setStep(2);
        }
    }

    /**
     * Clears the selection on every tab before one is selected again.
     */
    private void resetTabStates() {
        for (ItemReSubmitView item : getTabs()) {
            item.setSelectedState(false);
        }
    }

    /**
     * Builds pages from the activity's factory and records each one in the fragments list at its
     * position.
     */
    private class ReSubmitAdapter extends FragmentStatePagerAdapter {
        ReSubmitAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any cached fragment for this type is removed from the factory first, so
            // createFragment builds a new instance.
            if (getReSubmitActivity() != null && getReSubmitActivity().getFragmentFactory() != null) {
                getReSubmitActivity().getFragmentFactory().removeFragment(getFragTypes().get(position));
            }
            BaseFragment returnFrag;
            if (getFragTypes().get(position) == ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_SINGLE
                    || getFragTypes().get(position) == ReSubmitFragmentFactory.FragType.FRAG_REJECT_FRAG_MULTI) {
                // Reject pages receive the first material reject. With no interview or an empty
                // reject list, the page is null.
                Interview interview = getReSubmitActivity().getApplicant().getInterview();
                if (interview != null) {
                    List<MaterialReject> materialRejects = interview.getMaterialReject();
                    if (materialRejects != null && materialRejects.size() > 0) {
                        returnFrag = getReSubmitActivity()
                                .getFragmentFactory()
                                .createFragment(getFragTypes().get(position), materialRejects.get(0));
                    } else {
                        returnFrag = null;
                    }
                } else {
                    returnFrag = null;
                }
            } else {
                // This path, like the reject path, needs the activity and its factory to be
                // present.
                returnFrag = getReSubmitActivity()
                        .getFragmentFactory()
                        .createFragment(getFragTypes().get(position));
            }

            // Pages are stored at their position; slots not yet created stay null.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            // The slot at this position is overwritten, so a recreated page replaces the earlier
            // instance.
            fragments.set(position, returnFrag);
            return returnFrag;
        }


        @Override
        public Parcelable saveState() {
            // No page state is saved, so restored pages are rebuilt through getItem instead of
            // from saved fragment state.
            return null;
        }

        @Override
        public int getCount() {
            // getFragTypes never returns null, so the count is 0 only when the list is empty, for
            // example with no activity.
            if (getFragTypes() == null) {
                return 0;
            }
            return getFragTypes().size();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The super call reuses a fragment already held for this position, or adds the one
                // from getItem through a transaction.
                return super.instantiateItem(container, position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // Fall back to a freshly created page when the restored one cannot be attached
                return getItem(position);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every notifyDataSetChanged treats all pages as removed, so each one is created again
            // through getItem.
            return POSITION_NONE;
        }
    }


}
