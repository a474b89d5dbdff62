/*
 * Shows a BasicInfo block made of a title, an optional icon loaded by Glide, and the content split
 * into lines in a nested list. The lines go to an InfoAdapter, which makes one InfoHolder per
 * line. Each InfoHolder is a SmartLeftTextView styled gray and unmarked, with 3dp of left padding
 * and 6dp of row spacing.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.SuperBaseAdapter;
import com.caltarel.bean.result.visainfo.BasicInfo;
import com.caltarel.ui.view.ScrollListView;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ArrayUtils;

import java.util.List;

public class BaseInfoHolder extends BaseHolder {
    @BindView(R.id.title_name)
    TextView mTitleName;
    @BindView(R.id.scroll_view)
    ScrollListView mScrollView;
    @BindView(R.id.base_info_icon)
    ImageView mBaseInfoIcon;

    public BaseInfoHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.item_holder_base_info, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        BasicInfo basicInfo = (BasicInfo) data;
        showInfo(basicInfo);

    }

    public void showInfo(BasicInfo basicInfo) {
        mTitleName.setText(basicInfo.getTitle());
        // An empty icon URL hides the image view; otherwise the view is made visible before Glide
        // loads the image into it.
        if (TextUtil.isEmpty(basicInfo.getIcon())) {
            mBaseInfoIcon.setVisibility(View.GONE);
        } else {
            mBaseInfoIcon.setVisibility(View.VISIBLE);
            // Glide is given the application context, so the load is not tied to an activity's
            // lifecycle.
            Glide.with(BaseApplication.getAppContext()).load(basicInfo.getIcon()).into(mBaseInfoIcon);
        }
        String testText = basicInfo.getContent();
        // The content is split on line feeds, and the pieces kept by filterNonEmpty become the
        // adapter's rows, one per line.
        if (!TextUtil.isEmpty(testText)) {
            List<String> split = ArrayUtils.filterNonEmpty(testText.split("\\n"));
            mScrollView.setAdapter(new InfoAdapter(split, mContext));
        }

    }

    private static class InfoHolder extends BaseHolder {

        InfoHolder(Context context) {
            super(context);
        }

        @Override
        public View initHolderView() {
            // The holder's root view is the text view itself, which showContent later reads back
            // from mHolderView and casts.
            return new SmartLeftTextView(mContext);
        }

        @Override
        public void refreshHolderView(Object data) {
            // The cast requires the adapter's items to be strings, which InfoAdapter's element
            // type ensures.
            String infoStr = (String) data;
            showContent(infoStr);
        }

        public void showContent(String content) {
            SmartLeftTextView smartLeftTextView = (SmartLeftTextView) mHolderView;
            smartLeftTextView.setPadding(SizeUtils.dp2px(3), 0, 0, 0);
            smartLeftTextView.setContentColor(SmartLeftTextView.ContentColor.GRAY);
            smartLeftTextView.setTextContentRowSpacing(SizeUtils.dp2px(6));
            smartLeftTextView.setTextMarker(false);
            smartLeftTextView.setTextContent(content);
        }
    }

    public static class InfoAdapter extends SuperBaseAdapter<String> {
        private final Context context;

        public InfoAdapter(List<String> data, Context context) {
            super(data);
            this.context = context;
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new InfoHolder(context);
        }
    }
}
