/*
 * Full-screen popup that shows the handling steps of a visa product in a list, under a title bar
 * whose left button dismisses it. Construction inflates the layout, binds the views, configures
 * the PopupWindow and fills the list once from visaProduct; nothing refills it later. The list is
 * capped at ten steps, which are numbered and the last one flagged before an adapter is created or
 * refreshed. The constructors cast the activity to VisaDetailActivity, so any other activity makes
 * them throw. show centres the popup on that activity's decor view.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.visainfo.Process;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.ui.adapter.visadetail.HandleProcessAdapter;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.nestFullListView.NestFullListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class StepDetailDialog {
	private static final String TAG = "StepDetailDialog";
	private PopupWindow mPopupWindow;
	private VisaDetailActivity mAct;
	private VisaProduct visaProduct;
	@BindView(R.id.reference_detail_dialog)
	TitleBarView mReferenceDetailDialogTitle;
	@BindView(R.id.process_container)
	NestFullListView mProcessContainer;


	public StepDetailDialog(Activity activity,VisaProduct visaProduct) {
		this.mAct= (VisaDetailActivity) activity;
		this.visaProduct=visaProduct;
		init(activity);
	}

	/**
	 * This constructor leaves visaProduct null and does not use clickListener, so the step list is
	 * hidden.
	 */
	public StepDetailDialog(Activity activity,@Nullable View.OnClickListener clickListener) {
		this.mAct= (VisaDetailActivity) activity;
		init(activity);
	}

	private void init(Context context) {
		View contentView= View.inflate(context, R.layout.dialog_process_step_detail,null);
		ButterKnife.bind(this,contentView);
		// Focusable popup that fills the screen; setting a background drawable lets touches
		// outside the content dismiss it.
		mPopupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim);
		mReferenceDetailDialogTitle.setTitleText("办理步骤详情");
		mReferenceDetailDialogTitle.setOnLeftButtonClickListener(v -> {
			dismiss();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		refreshHandleProcess();
	}


	private void refreshHandleProcess() {
		if (visaProduct==null) {
			mProcessContainer.setVisibility(View.GONE);
			return;
		}
		// With no step list, the container is hidden whether or not the plain handleProcess text
		// is present.
		if (visaProduct.getProcessList()==null||visaProduct.getProcessList().isEmpty()) {
			String handleProcess=visaProduct.getHandleProcess();
			if (!TextUtil.isEmpty(handleProcess)){
				mProcessContainer.setVisibility(View.GONE);
			}else{
				mProcessContainer.setVisibility(View.GONE);
			}
		}else{
			mProcessContainer.setVisibility(View.VISIBLE);
			listProcess(visaProduct.getProcessList());
			// The adapter is created on the first fill; otherwise its data is swapped and the
			// nested list is asked to rebuild its views.
			if (mProcessContainer.getAdapter()==null){
				HandleProcessAdapter adapter=new HandleProcessAdapter(mAct,visaProduct.getProcessList());
				mProcessContainer.setAdapter(adapter);
			}else{
				mProcessContainer.getAdapter().setData(visaProduct.getProcessList());
				mProcessContainer.refreshViews();
			}
		}
	}


	/**
	 * Changes the list in place, and that list is the product's own. Items past the tenth are
	 * removed from the end, then each item gets its position and only the last is flagged. For
	 * example, with 13 steps, indices 12, 11 and 10 are removed, leaving 10 steps with indices 0
	 * to 9 and step 9 marked as last.
	 */
	private void listProcess(List<Process> processList) {
		if (processList.size()>10){
			for(int i=processList.size()-1;i>9;i--){
				processList.remove(i);
			}
		}
		for(int i=0;i<processList.size();i++){
			processList.get(i).setIndex(i);
			if (i==processList.size()-1){
				processList.get(i).setLastest(true);
			}else{
				processList.get(i).setLastest(false);
			}
		}
	}

	@UiThread
	public void show(){
		mPopupWindow.showAtLocation(mAct.getWindow().getDecorView(), Gravity.CENTER,0,0);
	}

	@UiThread
	public void dismiss(){
		mPopupWindow.dismiss();
	}

}
