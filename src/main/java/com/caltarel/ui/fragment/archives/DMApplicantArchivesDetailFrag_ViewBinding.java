/*
 * Binds DMApplicantArchivesDetailFrag's indicator and pager fields from its inflated layout, and
 * clears them on unbind.
 */
package com.caltarel.ui.fragment.archives;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ControlScrollLazyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DMApplicantArchivesDetailFrag_ViewBinding implements Unbinder {
  private DMApplicantArchivesDetailFrag target;

  @UiThread
  public DMApplicantArchivesDetailFrag_ViewBinding(DMApplicantArchivesDetailFrag target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, naming the field in the message.
    target.mArchivesDetailIndicator = Utils.findRequiredViewAsType(source, R.id.archives_detail_indicator, "field 'mArchivesDetailIndicator'", MagicIndicator.class);
    target.mArchivesDetailVp = Utils.findRequiredViewAsType(source, R.id.archives_detail_vp, "field 'mArchivesDetailVp'", ControlScrollLazyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DMApplicantArchivesDetailFrag target = this.target;
    // A second unbind throws here; the fragment's onDestroy catches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind take the throwing branch above.
    this.target = null;

    target.mArchivesDetailIndicator = null;
    target.mArchivesDetailVp = null;
  }
}
