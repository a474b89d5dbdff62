/*
 * Draws one grouped applicant row: an optional top line, the identity label from Model, the
 * applicant names, and a vertical list of material entries. Each entry is built by a fresh
 * ExpressDataInfoHolder, with a 1-pixel divider between entries. After layout, a one-shot listener
 * caps the names' width so they fit beside the identity label.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.user.applicant.ExpressApplicant;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.mvp.Model;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressDataShowItemHolder extends BaseHolder<ExpressApplicant> {
    @BindView(R.id.left_line)
    View mLeftLine;
    @BindView(R.id.data_identity)
    TextView mDataIdentity;
    @BindView(R.id.applicant_names)
    TextView mApplicantNames;
    @BindView(R.id.data_list)
    LinearLayoutCompat mDataList;
    @BindView(R.id.express_show_top_line)
    View mTopLine;
    @BindView(R.id.title_container)
    LinearLayout mTitleContainer;

    public ExpressDataShowItemHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View mHolderView = View.inflate(mContext, R.layout.item_express_data_show, null);
        ButterKnife.bind(this, mHolderView);
        return mHolderView;
    }

    @Override
    public void refreshHolderView(ExpressApplicant data) {
        bindApplicant(data);
    }

    /**
     * applicant.getMaterial() and getApplicantName() must be non-null, because both are
     * dereferenced without checks.
     */
    public void bindApplicant(ExpressApplicant applicant) {
        // The top line is hidden for the first applicant and shown for every other one.
        if (applicant.isFirst()) {
            mTopLine.setVisibility(View.GONE);
        } else {
            mTopLine.setVisibility(View.VISIBLE);
        }
        // Widths are only known after layout, so the cap is applied in a listener that removes
        // itself after its first pass. Each bind registers a new one. Example: title 300 px,
        // identity 80 px and 33 dp at density 2 (66 px) give a maximum of 154 px.
        ViewTreeObserver vto = mTitleContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int ll_title_width = mTitleContainer.getMeasuredWidth();
                //标题宽度减去33dp的间隔,再减去分类本身的宽度
                int applicantName_maxWidth = ll_title_width - SizeUtils.dp2px(33.0F) - mDataIdentity.getMeasuredWidth();
                mApplicantNames.setMaxWidth(applicantName_maxWidth);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mTitleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mTitleContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // "A--C" splits to ["A", "C"] and is shown as "A、C". A name without "--" is shown
        // unchanged.
        String name[] = applicant.getApplicantName().split("--");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < name.length; i++) {
            stringBuilder.append(name[i]);
            if (i != name.length - 1) {
                stringBuilder.append("、");
            }
        }
        mApplicantNames.setText(stringBuilder.toString());
        int identityId = applicant.getMaterial().getIdentityId();
        String jobStatusName = Model.getInstance().getJobStatusName(identityId);
        mDataIdentity.setText(jobStatusName);


        List<MaterialObj> materialObjList = collectMaterialObjs(applicant);
        // Clears the entries from any earlier bind so they don't pile up when the holder is
        // reused.
        mDataList.removeAllViews();
        if (!materialObjList.isEmpty()) {
            ExpressDataInfoHolder expressDataInfoHolder;
            for (int i = 0; i < materialObjList.size(); i++) {
                expressDataInfoHolder = new ExpressDataInfoHolder(mContext);
                expressDataInfoHolder.setDataAndRefreshHolderView(materialObjList.get(i));
                mDataList.addView(expressDataInfoHolder.mHolderView);
                // Dividers go only between entries, so n entries produce n-1 dividers.
                if (i != materialObjList.size() - 1) {
                    View createDividerView = createDividerView();
                    mDataList.addView(createDividerView);
                    // The view gets LinearLayoutCompat.LayoutParams only when addView attaches it.
                    // Before that getLayoutParams would return null, so the margins are set after
                    // adding.
                    LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) createDividerView.getLayoutParams();
                    layoutParams.topMargin = SizeUtils.dp2px(10.0F);
                    layoutParams.bottomMargin = SizeUtils.dp2px(10.0F);
                    layoutParams.leftMargin = SizeUtils.dp2px(10.0F);
                    layoutParams.rightMargin = SizeUtils.dp2px(0.0F);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 1;
                    createDividerView.setLayoutParams(layoutParams);
                }
            }

        }
    }

    /**
     * The line color is set explicitly rather than relying on the style argument.
     */
    private View createDividerView() {
        View dividerLineView = new View(mContext, null, R.style.line_margin10);
        dividerLineView.setBackgroundColor(ResourceUtils.getColor2(R.color.app_third_divide_line_color));
        return dividerLineView;
    }

    /**
     * Keeps only the entries whose getAttr() is 1, required ones first and then optional ones,
     * each in list order. A null Material or null lists give an empty result.
     */
    private List<MaterialObj> collectMaterialObjs(ExpressApplicant expressApplicant) {
        List<MaterialObj> materialObjs = new ArrayList<>();
        if (expressApplicant.getMaterial() != null) {
            List<MaterialRequired> materialRequiredList = expressApplicant.getMaterial().getMaterialRequiredList();
            List<MaterialOptional> materialOptionalList = expressApplicant.getMaterial().getMaterialOptionalList();
            materialObjs.clear();
            if (materialRequiredList != null) {
                for (MaterialObj obj : materialRequiredList) {
                    if (obj.getAttr() == 1) {
                        materialObjs.add(obj);
                    }
                }
            }
            if (materialOptionalList != null) {
                for (MaterialOptional obj : materialOptionalList) {
                    if (obj.getAttr() == 1) {
                        materialObjs.add(obj);
                    }
                }
            }
        }
        return materialObjs;
    }
}
