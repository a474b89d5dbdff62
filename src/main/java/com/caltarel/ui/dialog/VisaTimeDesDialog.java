/*
 * Shows a dialog with no window title whose body is a RecyclerView of description lines. The
 * constructor inflates the layout and binds mTitle and mDesContent, so the setters work right
 * after construction. setVisaTimeDesContent splits the text on newlines and passes the list to an
 * inner adapter that styles each row as a SmartLeftTextView.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ArrayUtils;

import java.util.List;

/**
 * 时效描述
 **/
public class VisaTimeDesDialog extends Dialog {

	@BindView(R.id.title)
	TextView mTitle;
	@BindView(R.id.des_content)
	RecyclerView mDesContent;

	private VisaTimeDesAdapter2 mVisaTimeDesAdapter;

	public VisaTimeDesDialog(Context context) {
		super(context);
		init();
	}

	private void init() {
		// This has to run before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(View.inflate(getContext(), R.layout.dialog_visa_time_des, null));
		ButterKnife.bind(this);
	}

	/**
	 * 设置描述的标题
	 **/
	public void setVisaTimeDesTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * 设置描述的字符串内容，按换行\n分行
	 **/
	public void setVisaTimeDesContent(String content) {
		// Null or empty input returns early and leaves any lines already shown in place.
		if (content == null || TextUtil.isEmpty(content)) {
			return;
		}
		// For example "a\nb\n" splits to [a, b], because String.split drops trailing empty
		// strings.
		List<String> desContent = ArrayUtils.filterNonEmpty(content.split("\n"));
		// The layout manager and adapter are attached on the first call only; later calls just
		// replace the data.
		if (mVisaTimeDesAdapter == null) {
			mVisaTimeDesAdapter = new VisaTimeDesAdapter2(desContent);

			mDesContent.setLayoutManager(new LinearLayoutManager(getContext()));
			mDesContent.setAdapter(mVisaTimeDesAdapter);
		} else {
			mVisaTimeDesAdapter.setNewData(desContent);
		}
	}

	@SuppressWarnings("ConstantConditions")
	private class VisaTimeDesAdapter2 extends BaseQuickAdapter<String,BaseViewHolder> {

		VisaTimeDesAdapter2(@Nullable List<String> data) {
			super(R.layout.smart_left_view,data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			// The cast requires the root of the smart_left_view row layout to be a
			// SmartLeftTextView.
			SmartLeftTextView itemView = (SmartLeftTextView) helper.itemView;
			itemView.setContentColor(SmartLeftTextView.ContentColor.BLACK);
			itemView.setTextMarker(false);
			// Top and bottom get 9dp each, the right padding is set to zero, and the left padding
			// keeps the layout value.
			itemView.setPadding(itemView.getPaddingLeft(), SizeUtils.dp2px(9f), 0, SizeUtils.dp2px(9f));
			itemView.setTextContentRowSpacing(SizeUtils.dp2px(8f));
			itemView.setTextContent(item);
		}
	}
}
