/*
 * A row that shows a country name and its English name. The constructor inflates the row layout
 * into this RelativeLayout and binds the two text fields with ButterKnife. The setters then write
 * text straight into those fields.
 */
package com.caltarel.ui.view.search;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;

/**
 * [描述]搜索结果的视图项
 * <p>
 */

public class SearchResultItem extends RelativeLayout
{
    //国家名
    @BindView(R.id.country_name)
    AppCompatTextView mCountryName;
    //英文名
    @BindView(R.id.english_name)
    AppCompatTextView mEnglishName;

    //构造方法
    public SearchResultItem(Context context) {
        this(context, null);
    }

    public SearchResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the editor preview nothing is inflated or bound, so both setters would hit null
        // fields there.
        if(!this.isInEditMode()){
            initView();
        }
    }

    //初始化视图
    private void initView() {
        inflate(getContext(), R.layout.item_search_result, this);
        ButterKnife.bind(this);
    }

    //设置国家的文字
    public void setCountryName(String countryNames) {
        mCountryName.setText(countryNames);
    }

    //设置英文的文字
    public void setEnglishName(String englishName) {
        mEnglishName.setText(englishName);
    }
}
