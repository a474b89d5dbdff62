/*
 * Inflates the view_share_sign_out_show layout into itself from either constructor and adds no
 * data binding or behaviour of its own.
 */
package com.caltarel.ui.view.shareview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import com.caltarel.R

class ShareSignOutViewShow : ConstraintLayout {

  constructor(context: Context) : super(context) {
    inflate(context, R.layout.view_share_sign_out_show, this)
  }

  constructor(context: Context, attr: AttributeSet) : super(context, attr) {
    inflate(context, R.layout.view_share_sign_out_show, this)
  }

}
