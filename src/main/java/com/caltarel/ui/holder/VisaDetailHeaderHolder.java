/*
 * Shows the header for a visa product. initHolderView inflates the header layout and binds its
 * four views. refreshHolderView casts the given object to VisaProduct and fills in the product ID,
 * a composed title, a row of tag chips and a three-item summary. initHolderView must have run
 * before any refresh, because the bind methods write into the views it attaches.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.visainfo.CommonInfo;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout;
import com.caltarel.ui.view.visaDetail.CommonInfoView;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class VisaDetailHeaderHolder extends BaseHolder {
  private static final String TAG = "VisaDetailHeaderHolder";

  @BindView(R.id.summary_info) CommonInfoView mSummaryInfo;
  @BindView(R.id.visa_detail_name) TextView mVisaDetailName;
  @BindView(R.id.product_list_tag_container) FrameLayout productListTagContainer;
  @BindView(R.id.tv_product_id) TextView tvProductId;

  /**
   * Reused across refreshes and cleared each time before the summary is rebuilt.
   */
  private ArrayList<CommonInfo> commonInfoList = new ArrayList<>();
  private int holderType;

  @Override public void refreshHolderView(Object bean) {
    // Throws ClassCastException for anything that is not a VisaProduct; null passes the cast but
    // fails inside bindProduct.
    bindProduct((VisaProduct) bean);
  }

  public VisaDetailHeaderHolder(Context context, int holderType) {
    super(context);
    this.holderType = holderType;
  }

  @Override public View initHolderView() {
    View view = View.inflate(mContext, R.layout.visa_detail_header, null);
    ButterKnife.bind(this, view);
    return view;
  }

  public void bindProduct(VisaProduct bean) {
    // An id of 1024, for example, is shown as ID:1024.
    tvProductId.setText("ID:"+bean.getVisaProductId());
    bindDetailInfo(bean);
  }

  private void bindDetailInfo(VisaProduct bean) {
    // Joins the country, the name with visa type and entry count, and the special description with
    // single spaces; Java string concatenation turns a null part into the text null.
    mVisaDetailName.setText(bean.getCountry()
        + " " + bean.getProductNameWithVisaTypeAndEntryCount()
        + " " + bean.getProductSpecialDesc());

    bindTags(bean);

    List<CommonInfo> list = bean.getCommonInfos();

    // Without common infos, the summary keeps whatever it showed before.
    if (list == null) {
      return;
    }

    // Takes the first three infos in the order 0, 2, 1: a list [A, B, C, D] shows A, C, B, and D
    // is never shown. A list with fewer than three entries throws IndexOutOfBoundsException.
    commonInfoList.clear();
    commonInfoList.add(list.get(0));
    commonInfoList.add(list.get(2));
    commonInfoList.add(list.get(1));

    mSummaryInfo.setInfoList(commonInfoList, true);
  }

  private void bindTags(VisaProduct visaProduct) {
    if (visaProduct == null) {
      return;
    }

    List<String> tagList = visaProduct.getTagList();

    // A missing or empty tag list leaves the container as it was.
    if (tagList == null || tagList.size() <= 0) {
      return;
    }

    // A new FlowLayout is built on each call, with 5 dp gaps. dp2px scales by screen density, so
    // at density 3 each gap is 15 px.
    FlowLayout flowLayout = new FlowLayout(getContext());
    flowLayout.setSpacing(SizeUtils.dp2px(5), SizeUtils.dp2px(5));

    for (String tag : tagList) {
      TextView tvTag = new TextView(getContext());
      // The size is in sp, the default unit of this TextView setter.
      tvTag.setTextSize(11);
      tvTag.setTextColor(ResourceUtils.getColor2(R.color.white_80));
      tvTag.setPadding(
          SizeUtils.dp2px(10),
          SizeUtils.dp2px(2),
          SizeUtils.dp2px(10),
          SizeUtils.dp2px(2));
      tvTag.setBackgroundResource(R.drawable.shape_rec_3conner_e3e3e3_stoke_hollow_fff7f7_bg);
      tvTag.setText(tag);
      tvTag.setGravity(Gravity.CENTER);
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      tvTag.setLayoutParams(lp);
      flowLayout.addView(tvTag);
    }
    // Clearing the container first makes a refresh replace the earlier tag row rather than
    // stacking a second one.
    productListTagContainer.removeAllViews();
    productListTagContainer.addView(flowLayout);
  }
}
