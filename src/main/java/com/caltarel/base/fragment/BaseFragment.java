package com.caltarel.base.fragment;

import android.support.v4.app.Fragment;

/**
 * Root of all fragments, with the back-handling hooks their hosts call.
 */
public abstract class BaseFragment extends Fragment {

    /** Whether a back press may pop this fragment off its holder's back stack. */
    public boolean canPopBackStack() {
        return true;
    }

    /** Returns true when the fragment handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
