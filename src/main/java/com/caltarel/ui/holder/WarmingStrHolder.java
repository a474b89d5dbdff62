/*
 * Displays one check result from a WarmingStrBean. initHolderView inflates the warning row and
 * binds a title, a content text and a status image. Each refresh then switches all three between a
 * passed look and a failed look, depending on isOK.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.viewbean.WarmingStrBean;

public class WarmingStrHolder extends BaseHolder {
  @BindView(R.id.text_title) TextView mTextTitle;
  @BindView(R.id.text_content) TextView mTextContent;
  @BindView(R.id.photo_envirment_check_status) ImageView mPhotoEnvirmentCheckStatus;

  @Override public void refreshHolderView(Object bean) {
    bindWarming((WarmingStrBean) bean);
  }

  public WarmingStrHolder(Context context) {
    super(context);
  }

  @Override public View initHolderView() {
    View view = View.inflate(mContext, R.layout.holder_warming_str, null);
    ButterKnife.bind(this, view);
    return view;
  }

  public void bindWarming(WarmingStrBean bean) {
    // Both branches set every view, so refreshing the same holder with a different bean leaves
    // nothing behind from the earlier state. A passed result blanks the content text; a failed one
    // shows the content and disables the status image.
    if (bean.isOK()) {
      mPhotoEnvirmentCheckStatus.setEnabled(true);
      mTextTitle.setTextColor(mContext.getResources().getColor(R.color.app_second_text_gray_color));
      mTextTitle.setText(bean.getWarmingTextTitle());
      mTextContent.setText("");
    } else {
      mPhotoEnvirmentCheckStatus.setEnabled(false);
      mTextTitle.setTextColor(mContext.getResources().getColor(R.color.dark_color));
      mTextTitle.setText(bean.getWarmingTextTitle());
      mTextContent.setText(bean.getWarmingTextContent());
    }
  }
}
