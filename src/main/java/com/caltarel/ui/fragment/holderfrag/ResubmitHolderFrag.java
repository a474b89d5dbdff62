/*
 * Supplies the resubmit fragment as a HolderFragment root and caches it. Repeated getRootFragment
 * calls return the same instance instead of asking the factory again.
 */
package com.caltarel.ui.fragment.holderfrag;

import com.caltarel.base.fragment.BaseFragment;
import com.caltarel.base.fragment.HolderFragment;
import com.caltarel.factory.ReSubmitFragmentFactory;

public class ResubmitHolderFrag extends HolderFragment {
    /**
     * Stays null until the first getRootFragment, so getFragFactory returns null before then.
     */
    private ReSubmitFragmentFactory fragFactory;
    private BaseFragment cachedFragment;

    @Override
    public BaseFragment getRootFragment() {
        if (fragFactory == null) {
            fragFactory = ReSubmitFragmentFactory.Companion.obtainInstance();
        }
        // The fragment is built once and then reused, so later calls return the same object.
        if (cachedFragment == null) {
            cachedFragment = fragFactory.createFragment(ReSubmitFragmentFactory.FragType.FRAG_RESUBMIT);
        }
        return cachedFragment;
    }

    public ReSubmitFragmentFactory getFragFactory() {
        return fragFactory;
    }
}
