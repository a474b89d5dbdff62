/*
 * Inflates the item_mail_data layout into this row and binds its name and count labels through
 * ButterKnife. The two setters then write caller-supplied strings straight into those labels.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;

/**
 * @title ：快递信息view
 */
public class ItemMailDataView extends RelativeLayout {

    @BindView(R.id.text_name)
    TextView mTextName;
    @BindView(R.id.data_count)
    TextView mDataCount;

    public ItemMailDataView(Context context) {
        this(context,null);
    }

    public ItemMailDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor returns before anything is inflated or bound, so
        // the row has no child views there.
        if (isInEditMode()) {
            return;
        }
        initView(context);

    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_mail_data,this);
        ButterKnife.bind(this);
    }

    public void setTextName(String mTextNameValue) {
        this.mTextName.setText(mTextNameValue);
    }

    public void setDataCount(String mDataCountValue) {
        this.mDataCount.setText(mDataCountValue);
    }
}
