/*
 * Picks the root fragment of a HolderFragment from an integer info type set by setInfoType. Values
 * 2, 3 and 4 map to FRAG_MANAGE_INFO and 5 maps to FRAG_ORDER_PAY. The factory is fetched lazily
 * through getFragFactory, so setInfoType should be called before getRootFragment.
 */
package com.caltarel.ui.fragment.holderfrag;

import com.caltarel.base.fragment.BaseFragment;
import com.caltarel.base.fragment.HolderFragment;
import com.caltarel.factory.ManageInfoFragmentFactory;

public class ManageInfoHolderFrag extends HolderFragment {
    ManageInfoFragmentFactory fragFactory;
    /**
     * Defaults to 0, which matches no case, so call setInfoType first.
     */
    private int infoType;

    @Override
    public BaseFragment getRootFragment() {
        ManageInfoFragmentFactory.FragType fragType = null;
        // Any value other than 2 to 5 leaves fragType null, and that null is passed to
        // getFragment.
        switch (infoType) {
            case 2:
            case 3:
            case 4:
                fragType = ManageInfoFragmentFactory.FragType.FRAG_MANAGE_INFO;
                break;
            case 5:
                //支付
                fragType = ManageInfoFragmentFactory.FragType.FRAG_ORDER_PAY;
                break;

        }
        return getFragFactory().getFragment(fragType);
    }

    /**
     * Creates the factory on first use, so unlike the other holders this getter never returns
     * null.
     */
    public ManageInfoFragmentFactory getFragFactory() {
        if (fragFactory == null) {
            fragFactory = ManageInfoFragmentFactory.Companion.getInstance();
        }
        return fragFactory;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
