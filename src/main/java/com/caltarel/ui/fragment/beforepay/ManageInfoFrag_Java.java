/*
 * Shows the pre-payment steps as pages of a non-swipeable view pager, each page a fragment taken
 * from the host ManageInfoActivity's fragment factory. The page order is built once from the
 * activity: data upload, then the application form list only when the activity needs it, then
 * interview date select and order pay. lazyInit binds the views if needed, sets up the adapter,
 * and jumps to the page that matches the activity's current step. On resume it marks the
 * activity's page visible and passes onResume on to the current page's fragment; on pause it marks
 * the page hidden. Back presses go to the current page's fragment first, and applicant-delete
 * events from EventBus make the factory drop the fragments for the steps after the current page.
 */
package com.caltarel.ui.fragment.beforepay;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caltarel.R;
import com.caltarel.base.fragment.BaseFragment;
import com.caltarel.base.fragment.BaseMvpSuccessFragment;
import com.caltarel.bean.result.user.applicant.ApplicantDelete;
import com.caltarel.factory.ManageInfoFragmentFactory;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.IManageInfoFragContract;
import com.caltarel.mvp.presenter.order.ManageInfoFragPresenter;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.view.LazyViewPager;
import com.caltarel.ui.view.NoScrollLazyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 管理信息页面
 */

public class ManageInfoFrag_Java extends BaseMvpSuccessFragment implements IManageInfoFragContract.View {
    private static final String TAG = "ManageInfoFrag_Java";
    private boolean firstLoad = true;//true until the first resume
    /**
     * Built on the first getFragTypes call while attached and then kept, so later changes to the
     * activity's needApplicationForm do not change the page order.
     */
    private List<ManageInfoFragmentFactory.FragType> fragTypes;
    /**
     * Created once in setupViewPager; resumeCurrentFragment uses a non-null adapter as the sign
     * that the pager has been set up.
     */
    private ManageInfoAdapter adapter;
    /**
     * Every fragment that getItem returns is appended here, and the list is cleared only when the
     * adapter is first created.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Assigned by the generated ManageInfoFrag_Java_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.manage_info_vp)
    NoScrollLazyViewPager mManageInfoVp;

    /**
     * Set by createView; lazyInit binds again only while this is still null.
     */
    Unbinder unbinder;

    /**
     * Cached so the layout is inflated once, while later createView calls reuse the same view
     * tree.
     */
    private View rootView;

    @NotNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter, so a subclass can supply another presenter by
        // overriding that method.
        return newPresenter();
    }

    @Override
    @NotNull
    public View createView() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.frag_manage_info_2, null);
        }

        // Runs on every createView call, including when rootView was reused, and replaces the
        // stored Unbinder each time.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void lazyInit() {
        if (rootView != null && unbinder == null) {
            unbinder = ButterKnife.bind(this, rootView);
        }

        // setupViewPager reads getManageActivity().getCurrentStep() without a null check, so it
        // needs the fragment to be attached to a ManageInfoActivity.
        setupViewPager();
    }

    @NotNull
    protected ManageInfoFragPresenter newPresenter() {
        return new ManageInfoFragPresenter(this);
    }

    @Nullable
    public ManageInfoActivity getManageActivity() {
        if (getActivity() == null) return null;
        // The cast throws ClassCastException if the host activity is not a ManageInfoActivity.
        return (ManageInfoActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCurrentFragment();
    }

    /**
     * Marks the activity's page visible even before the pager is set up. onResume is forwarded
     * only when the pager and adapter exist, the type list is not empty, the current item is
     * inside the list and the factory has a fragment. For example, with no application form step
     * the list is upload, interview, pay, so current item 2 resumes the FRAG_ORDER_PAY fragment.
     */
    private void resumeCurrentFragment() {
        ManageInfoActivity activity = getManageActivity();
        if (activity != null) {
            activity.setPageVisible(true);
            if (mManageInfoVp != null && adapter != null) {
                List<ManageInfoFragmentFactory.FragType> fragTypes = getFragTypes();
                if (fragTypes.isEmpty()) return;
                if (mManageInfoVp.getCurrentItem() < fragTypes.size()) {
                    ManageInfoFragmentFactory factory = activity.getFragmentFactory();
                    if (factory == null) return;
                    ManageInfoFragmentFactory.FragType fragType = fragTypes.get(mManageInfoVp.getCurrentItem());
                    if (fragType != null) {
                        Fragment currentFragment = factory.getFragment(fragType);

                        if (currentFragment != null) {
                            currentFragment.onResume();
                        }
                    }
                }
            }
        }

        // The early returns above skip this line, so an empty type list or a null factory leaves
        // firstLoad as it was.
        firstLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        ManageInfoActivity activity = getManageActivity();
        if (activity != null) {
            activity.setPageVisible(false);
        }
    }

    private void setupViewPager() {
        // The offscreen limit equals the page count, 4 with the application form step and 3
        // without it.
        mManageInfoVp.setOffscreenPageLimit(getFragTypes().size());

        // lazyInit may run more than once; only the first call creates the adapter and clears the
        // fragment list, and later calls keep the existing pages.
        if (adapter == null) {
            fragments.clear();
            adapter = new ManageInfoAdapter(getChildFragmentManager());
            mManageInfoVp.setAdapter(adapter);
        }

        mManageInfoVp.setOnPageChangeListener(pageChangeListener);

        // Steps 3, 4 and 5 choose a later page, and every other step starts at data upload. For
        // step 3 without the application form step, FRAG_APPLICATION_FORM_LIST is not in the list,
        // so indexOfFragType returns 0 and the pager opens on data upload.
        ManageInfoFragmentFactory.FragType startType = ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD;
        switch (getManageActivity().getCurrentStep()) {
            case 3:
                startType = ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST;
                break;
            case 4:
                startType = ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT;
                break;
            case 5:
                startType = ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY;
                break;
            default:
                break;
        }
        setCurrentType(startType);
    }

    public void setCurrentType(ManageInfoFragmentFactory.FragType type) {
        // A type that is not in the list gives index 0, which selects the first page.
        int index = indexOfFragType(type);
        mManageInfoVp.setCurrentItem(index);
    }

    private List<ManageInfoFragmentFactory.FragType> getFragTypes() {
        ManageInfoActivity activity = getManageActivity();
        // While detached, this returns a new empty list that is not cached, so the list is built
        // on a later call once an activity is present.
        if (activity == null) return new ArrayList<>();
        if (fragTypes == null) {
            fragTypes = new ArrayList<>();
            fragTypes.add(ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD);
            if (activity.needApplicationForm) {
                fragTypes.add(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST);
            }
            fragTypes.add(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT);
            fragTypes.add(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY);
        }
        return fragTypes;
    }

    public int indexOfFragType(ManageInfoFragmentFactory.FragType type) {
        List<ManageInfoFragmentFactory.FragType> typeList = getFragTypes();
        // Linear search that returns the first match. It returns 0 when there is no match, which
        // looks the same as a match on the first page.
        int index = 0;
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i) == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    public ManageInfoFragmentFactory.FragType getFragTypeAt(int index) {
        List<ManageInfoFragmentFactory.FragType> typeList = getFragTypes();
        // Indices at or past the end of the list fall back to FRAG_DATA_UPLOAD.
        return index < typeList.size() ? typeList.get(index) : ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD;
    }

    @Nullable
    public BaseFragment getCurrentFragment(){
        if(mManageInfoVp == null){
            return null;
        }
        // Returns null only when the pager is unbound. Otherwise it expects an attached activity
        // and a non-null factory.
        return getManageActivity().getFragmentFactory().getFragment(getFragTypeAt(mManageInfoVp.getCurrentItem()));
    }

    /**
     * Runs on the main thread. The fragments to drop depend on the current page: on data upload
     * the three later steps are removed, on the application form list only interview and pay are
     * removed, and later pages remove nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeApplicantDelete(ApplicantDelete applicantDelete) {
        ManageInfoActivity activity = getManageActivity();
        if (activity == null) return;
        ManageInfoFragmentFactory factory = activity.getFragmentFactory();
        if (factory == null) return;
        ManageInfoFragmentFactory.FragType currentType = getFragTypeAt(mManageInfoVp.getCurrentItem());
        if (currentType == ManageInfoFragmentFactory.FragType.FRAG_DATA_UPLOAD) {
            factory.removeFragment(ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST);
            factory.removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT);
            factory.removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY);
        } else if (currentType == ManageInfoFragmentFactory.FragType.FRAG_APPLICATION_FORM_LIST) {
            factory.removeFragment(ManageInfoFragmentFactory.FragType.FRAG_INTERVIEW_DATE_SELECT);
            factory.removeFragment(ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY);
        }
    }

    @Override
    public boolean onBackPressed() {
        BaseFragment currentFragment = getCurrentFragment();
        if(currentFragment != null){
            // The current page's fragment decides whether the back press is consumed, and the
            // fragment's own default is used only when there is no current page.
            return currentFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    /**
     * Set on the pager in setupViewPager, but every callback is empty.
     */
    private final LazyViewPager.OnPageChangeListener pageChangeListener = new LazyViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds each page through the activity's fragment factory, in the order that getFragTypes
     * gives.
     */
    private class ManageInfoAdapter extends FragmentStatePagerAdapter {

        public ManageInfoAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            ManageInfoFragmentFactory factory = getManageActivity().getFragmentFactory();
            ManageInfoFragmentFactory.FragType fragType = getFragTypeAt(position);
            if (factory != null) {
                // Asks the factory to remove whatever it holds for this type before asking for it
                // again below.
                factory.removeFragment(fragType);
            }
            // Without a factory, an empty plain Fragment is used as the page.
            if (factory == null) return new Fragment();
            BaseFragment fragment = factory.getFragment(fragType);
            // Appended on each getItem call, so a position that is built again adds another entry.
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            List<ManageInfoFragmentFactory.FragType> typeList = getFragTypes();
            if (typeList == null) return 0;
            return typeList.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(ViewGroup container, int position) {
            // Retries once after an IllegalStateException; if the second attempt also throws, the
            // exception propagates.
            try {
                return super.instantiateItem(container, position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return super.instantiateItem(container, position);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat each page as gone after notifyDataSetChanged, so
            // every page is rebuilt through getItem.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no saved page state, so pages are built again
            // through getItem after a restore.
            return null;
        }
    }
}
