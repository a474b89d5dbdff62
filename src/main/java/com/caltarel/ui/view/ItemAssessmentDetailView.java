/*
 * Shows one review line: a description text plus a status icon whose enabled state marks the
 * result. Both can come from XML attributes at inflation or from the setters afterwards.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;

/**
 * 审核详细结果
 */
public class ItemAssessmentDetailView extends LinearLayout {


  @BindView(R.id.item_assessment_detail_des)
  TextView mItemAssessmentDetailDes;
  @BindView(R.id.item_assessment_detail_status)
  ImageView mItemAssessmentDetailStatus;

  /**
   * 构造方法
   * @param context 上下文
   */
  public ItemAssessmentDetailView(Context context) {
    this(context,null);
  }

  public ItemAssessmentDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  /**
   * 初始化view视图
   */
  private void initAttributes(AttributeSet attributeSet) {
    View.inflate(getContext(), R.layout.item_assessment_detail, this);
    ButterKnife.bind(this);
    // Defaults when no attributes are given: no text, no resource, and status 1, which enables the
    // icon.
    String des = "";
    int imgId = 0;
    int status = 1;
    if (attributeSet!=null){//若配置文件配置参数
      TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.ItemAssessmentDetailView);
      imgId = ta.getResourceId(0,0);//获取资源文件Id
      des = ta.getString(0);//获取属性内容
      // A missing status attribute yields 1.
      status = ta.getInt(1,1);
      // The TypedArray is recycled once all values are read.
      ta.recycle();
    }
    // A string description is applied first; a nonzero resource id then replaces it.
    if (!TextUtil.isEmpty(des)){
      setAssessmentDetailDes(des);
    }
    if (imgId!=0){
      setAssessmentDetailDes(imgId);
    }
    // Runs even without attributes, so a view built in code starts with the icon enabled.
    setItemAssessmentDetailStatus(status);
  }

  public void setAssessmentDetailDes(String des) {
    this.mItemAssessmentDetailDes.setText(des);
  }

  public void setAssessmentDetailDes(int resId){
    this.mItemAssessmentDetailDes.setText(resId);
  }

  /**
   * 设置资料审核图标的状态
   * @param status  int 2：ImageView不可用
   *                    1：ImageView可用
   */
  public void setItemAssessmentDetailStatus(int status) {
    // Values other than 1 and 2 leave the icon's enabled state unchanged.
    if (2 == status){
      this.mItemAssessmentDetailStatus.setEnabled(false);
    }else if (1==status){
      this.mItemAssessmentDetailStatus.setEnabled(true);
    }
  }

  public void setItemAssessmentDetailStatus(boolean isEnabled){
    this.mItemAssessmentDetailStatus.setEnabled(isEnabled);
  }
}
