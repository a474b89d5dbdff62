/*
 * Wraps a view with two text fields in a CustomContentDialog. The view is inflated and styled at
 * construction: 14sp gray content and a 43dp bottom margin under the description. setContent and
 * setDes fill and reveal the texts, and show creates the dialog lazily on first use.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.utils.ResourceUtils;

public class VisaDetailDialog {
	private Context mContext;
    private View mView;
	@BindView(R.id.content)
	AppCompatTextView mContent;
	@BindView(R.id.des)
	AppCompatTextView mDes;
	private CustomContentDialog mDialog;

	public VisaDetailDialog(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		mView=View.inflate(mContext,R.layout.dialog_visa_detail,null);
		ButterKnife.bind(this,mView);
		initShow();
	}

	private void initShow() {
		mContent.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color));
		mContent.setTextSize(14);
		LinearLayoutCompat.LayoutParams layoutParams= (LinearLayoutCompat.LayoutParams) mDes.getLayoutParams();
		layoutParams.bottomMargin= SizeUtils.dp2px(43);
		mDes.setLayoutParams(layoutParams);
	}

	public void setContent(String content){
		mContent.setVisibility(View.VISIBLE);
		mContent.setText(content);
	}

	public void setDes(String des){
		mDes.setVisibility(View.VISIBLE);
		mDes.setText(des);
	}

	/**
	 * The title is applied only when the dialog is first created; titles passed on later calls are
	 * ignored.
	 */
	public void show(String title){
		if (mDialog==null) {
            mDialog = new CustomContentDialog(mContext, mView);
            mDialog.setCustomTitle(title);
        }
		mDialog.show();
	}

	/**
	 * Does nothing if show has never been called.
	 */
	public void dissmiss(){
		if (mDialog!=null){
			mDialog.dismiss();
		}
	}
}
