/*
 * Hosts an archives-detail fragment inside a HolderFragment, creating the factory lazily on the
 * first root request and asking it for fragment 100 on every call.
 */
package com.caltarel.ui.fragment.holderfrag;

import com.caltarel.base.fragment.BaseFragment;
import com.caltarel.base.fragment.HolderFragment;
import com.caltarel.factory.DMArchivesDetailFragFactory;

public class DMApplicantArchivesDetailHolderFrag extends HolderFragment {
    /**
     * Stays null until getRootFragment runs, so getFragFactory returns null before then.
     */
    DMArchivesDetailFragFactory fragFactory;

    @Override
    public BaseFragment getRootFragment() {
        if (fragFactory == null) {
            fragFactory = DMArchivesDetailFragFactory.Companion.getInstance();
        }
        return fragFactory.createFragment(100);
    }

    public DMArchivesDetailFragFactory getFragFactory() {
        return fragFactory;
    }
}
