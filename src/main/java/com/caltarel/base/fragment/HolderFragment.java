package com.caltarel.base.fragment;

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

    public boolean canGoBack() {
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public boolean canPopBackStack() {
        Fragment current = getCurrentFragment();
        return canGoBack() && (!(current instanceof BaseFragment) || ((BaseFragment) current).canPopBackStack());
    }

    /** Pops the top fragment when there is one and it allows it; returns whether it did. */
    public boolean popBackStackIfPossible() {
        if (!canPopBackStack()) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        fm.popBackStack();
        return true;
    }
}
