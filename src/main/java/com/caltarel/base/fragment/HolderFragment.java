package com.caltarel.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltarel.R;
import com.caltarel.bean.fragbean.FragmentResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Container fragment of the BaseVpAct hosts: shows its root fragment and keeps a back stack of
 * the upload fragments shown over it.
 */
public abstract class HolderFragment extends BaseFragment {

    public abstract BaseFragment getRootFragment();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.holder_fragment_container);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.holder_fragment_container) == null) {
            BaseFragment root = getRootFragment();
            if (root != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.holder_fragment_container, root).commit();
            }
        }
    }

    /** Shows a fragment over the current one; back returns to the previous. */
    public void showFragment(BaseFragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.holder_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.holder_fragment_container);
    }

    /** Shows the root fragment again, dropping the fragments shown over it. */
    public void reload() {
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** The "next step" of a page shown over the root: back to the root, whose own step goes on from there. */
    public void toNextStep() {
        reload();
    }

    /** Closes the page shown over the root when there is one; answers whether it did. */
    public boolean canGoBack() {
        return popBackStackIfPossible();
    }

    /** A back press: the page shown over the root takes it itself or is popped (true); false at the root. */
    @Override
    public boolean canPopBackStack() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        Fragment current = getCurrentFragment();
        if (!(current instanceof BaseFragment) || !((BaseFragment) current).canPopBackStack()) {
            getChildFragmentManager().popBackStack();
        }
        return true;
    }

    /** Hands the result of a screen started from here on, as an event, to the fragments shown in it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentResult result = new FragmentResult();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.intent = data;
        EventBus.getDefault().post(result);
    }

    /**
     * Pops the top fragment when there is one; returns whether it did. Its callers have decided to go back
     * (an upload done, the form page's answer), so the fragment's own back handling is not asked again.
     */
    public boolean popBackStackIfPossible() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        fm.popBackStack();
        return true;
    }
}
