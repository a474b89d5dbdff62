/*
 * Floating dialog titled with the warm-prompt string whose body is a RecyclerView listing reminder
 * texts, one styled SmartLeftTextView per string. getContentView builds the RecyclerView.
 * setReminderList fills it, creating the adapter and layout manager on the first call and
 * replacing the data on later calls.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.base.recyclerview.FullyLinearLayoutManager;
import com.caltarel.ui.dialog.PdvFloatingDialog;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ResourceUtils;

import java.util.List;

/**
 * 功能：提示信息弹窗
 */
public class ReminderDialog extends PdvFloatingDialog {
	private ReminderAdapter2 mReminderAdapter;
	private RecyclerView mReminderView;

	public ReminderDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected View getContentView() {
		setTitleName(ResourceUtils.getString2(R.string.warm_promt));
		// Reused if it already exists, so repeated calls return the same view; the over-scroll
		// glow is turned off on every call.
		if (mReminderView == null) {
			mReminderView = new RecyclerView(mAct);
		}
		mReminderView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		return mReminderView;
	}

	/**
	 * Depends on mReminderView already existing, that is, on getContentView having run. The layout
	 * manager is attached only once, together with the adapter.
	 */
	public void setReminderList(List<String> reminderList){
		if (mReminderAdapter==null){
			mReminderAdapter=new ReminderAdapter2(reminderList);
			mReminderView.setLayoutManager(new FullyLinearLayoutManager(mAct,LinearLayoutManager.VERTICAL,false));
			mReminderView.setAdapter(mReminderAdapter);
		}else{
			mReminderAdapter.setNewData(reminderList);
		}
	}

	public class ReminderAdapter2 extends BaseQuickAdapter<String,BaseViewHolder> {
		ReminderAdapter2(@Nullable List<String> data) {
			super(R.layout.smart_left_view,data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			SmartLeftTextView smartLeftTextView= (SmartLeftTextView) helper.itemView;
			smartLeftTextView.setTextContentRowSpacing(SizeUtils.dp2px(8f));
			smartLeftTextView.setBackgroundColor(ResourceUtils.getColor2(R.color.white));
			smartLeftTextView.setContentColor(SmartLeftTextView.ContentColor.GRAY);
			smartLeftTextView.setTextMarker(false);
			smartLeftTextView.setPadding(SizeUtils.dp2px(18f),SizeUtils.dp2px(18f),SizeUtils.dp2px(18f),0);
			smartLeftTextView.setTextContent(item);
		}
	}
}
