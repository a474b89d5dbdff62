/*
 * Draws one timed entry row with a description, a time, and a marker dot and line. After
 * initHolderView inflates the layout and ButterKnife binds the fields, refreshHolderView casts the
 * data to Data. bindExpressData then picks one of two marker and color styles by isTop and sets
 * both texts.
 */
package com.caltarel.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.express.Data;

public class ItemExpressInfoHolder extends BaseHolder {

    @BindView(R.id.no_top_line)
    View mNoTopLine;
    @BindView(R.id.top_line)
    View mTopLine;
    @BindView(R.id.top_dot)
    ImageView mTopDot;
    @BindView(R.id.express_des)
    TextView mExpressDes;
    @BindView(R.id.express_change_time)
    TextView mExpressChangeTime;
    @BindView(R.id.content_container)
    LinearLayout mContentContainer;
    @BindView(R.id.no_top_dot)
    ImageView mNoTopDot;

    protected ItemExpressInfoHolder() {
        super(null);
    }

    @Override
    public View initHolderView() {
        View view=View.inflate(mContext, R.layout.item_express_info, null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        bindExpressData((Data) data);
    }

    public void bindExpressData(Data data) {
        // The two branches mirror each other. A top entry shows the top dot and line with green
        // text; any other entry hides them in favour of the no-top pair with light gray text. Both
        // branches set all four markers and both colors, so a reused view keeps nothing from its
        // previous data.
        if(data.isTop()){
            mTopDot.setVisibility(View.VISIBLE);
            mTopLine.setVisibility(View.VISIBLE);
            mNoTopLine.setVisibility(View.GONE);
            mNoTopDot.setVisibility(View.GONE);
            mExpressDes.setTextColor(mContext.getResources().getColor(R.color.green));
            mExpressChangeTime.setTextColor(mContext.getResources().getColor(R.color.green));
        }else{
            mTopDot.setVisibility(View.GONE);
            mTopLine.setVisibility(View.GONE);
            mNoTopLine.setVisibility(View.VISIBLE);
            mNoTopDot.setVisibility(View.VISIBLE);
            mExpressDes.setTextColor(mContext.getResources().getColor(R.color.app_third_text_light_gray_color));
            mExpressChangeTime.setTextColor(mContext.getResources().getColor(R.color.app_third_text_light_gray_color));
        }
        mExpressDes.setText(data.getContext());
        mExpressChangeTime.setText(data.getTime());
    }
}
