/*
 * Binds one material entry of a resubmission detail list to a row. The row shows a title with a
 * red asterisk when the material is required, optional attention lines, sample and template
 * buttons, a warning list and at most one of three status icons. refreshHolderView casts the bound
 * object to MaterialObj, and refreshMaterial then runs four steps that each set different views or
 * properties. The status comes from the material's first express record and from the order status
 * held since construction. The two buttons read the holder's bound data and open an image, Word or
 * PDF viewer.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.SuperBaseAdapter;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.material.MaterialExpress;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.ui.activity.document.GeneralPdfAct;
import com.caltarel.ui.activity.document.WordWebViewAct;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.ui.adapter.AttentionAdapter;
import com.caltarel.ui.view.ScrollListView;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ArrayUtils;
import com.caltarel.utils.ResourceUtils;

import java.util.List;

public class ItemReSubmitDetailExpressDataHolder extends BaseHolder {
    @BindView(R.id.title_name)
    TextView mTitleName;
    @BindView(R.id.content_text)
    ScrollListView mContentTextListView;
    @BindView(R.id.type_state_express)
    ImageView mTypeStateExpress;
    @BindView(R.id.type_state_no_pass)
    ImageView mTypeStateNoPass;
    @BindView(R.id.type_state_pass)
    ImageView mTypeStatePass;
    @BindView(R.id.warming_contaienr)
    ScrollListView mWarmingContainer;
    @BindView(R.id.warming_attention_container)
    LinearLayout mWarmingAttentionContainer;
    @BindView(R.id.icon_show)
    FrameLayout mIconShow;
    @BindView(R.id.look_sample)
    TextView mLookSample;
    @BindView(R.id.look_template)
    TextView mLookTemplate;
    @BindView(R.id.btn_container)
    LinearLayout mBtnContainer;

    /**
     * Replaced on each bind whose attention text is non-empty, and left as it was when the text is
     * empty.
     */
    private ExpressDataAdapter expressAdapter;
    /**
     * Order given at construction; its order status 4 forces the default state in
     * updateExpressState unless the paper status is 4.
     */
    private UserOrder userOrder;

    public ItemReSubmitDetailExpressDataHolder(Context context, UserOrder userOrder) {
        super(context);
        this.userOrder = userOrder;
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.item_detail_express_data, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        refreshMaterial((MaterialObj) data);
    }

    public void refreshMaterial(MaterialObj materialObj) {
        refreshLookButtons(materialObj);
        refreshTitle(materialObj);
        refreshAttention(materialObj);
        updateExpressState(materialObj);
    }

    /**
     * Only the first express record is read, and branch order decides ties. Paper status 4 shows
     * the memo and no-pass icon even when order status is 4, because it is tested first. Status 2
     * or 3 with order status 4 gives the default state, not the express icon. A status outside 0
     * to 4, with order status not 4, calls no state method, so icons and title color stay as the
     * previous binding left them.
     */
    private void updateExpressState(MaterialObj materialObj) {
        if (materialObj.getExpress() != null && !materialObj.getExpress().isEmpty()) {
            MaterialExpress express = materialObj.getExpress().get(0);
            // Hides the warning first so a reused row does not keep an earlier memo; only the
            // status-4 branch turns it back on.
            setWarmingVisibility(View.GONE);

            // paper status 4 is not passed: show its memo as a warning
            if (express.getPaper_status() == 4) {
                showMemoWarming(express);
                showNoPassState();
            } else if (express.getPaper_status() == 1 || userOrder.getOrderStatus() == 4) {
                showDefaultState();
            } else if (express.getPaper_status() == 3 || express.getPaper_status() == 2) {
                showExpressState();
            } else if (express.getPaper_status() == 0) {
                showPassState();
            }
        } else {
            setWarmingVisibility(View.GONE);
            showDefaultState();
        }
    }

    private void setWarmingVisibility(int visibility){
        mWarmingAttentionContainer.setVisibility(visibility);

    }

    private void showMemoWarming(MaterialExpress express) {
        setWarmingVisibility(View.VISIBLE);
        // getMemo() is dereferenced directly, so the memo must be non-null for status 4.
        // String.split keeps interior empty strings, so "a\n\nb" gives ["a", "", "b"], and that
        // array goes through ArrayUtils.filterNonEmpty before reaching a fresh adapter.
        List<String> memoList = ArrayUtils.filterNonEmpty(express.getMemo().split("\n"));
        AttentionAdapter adapter = new AttentionAdapter(memoList, mContext);
        mWarmingContainer.setAdapter(adapter);
    }

    private void refreshAttention(MaterialObj materialObj) {
        // Visibility follows the attention text while the rows come from getAttentionList; when
        // hidden, the old adapter stays on the list view.
        if (TextUtil.isEmpty(materialObj.getAttention())) {
            mContentTextListView.setVisibility(View.GONE);
        } else {
            mContentTextListView.setVisibility(View.VISIBLE);
            // The adapter is built from the list of the material being bound, so a reused row
            // shows the current material's lines.
            expressAdapter = new ExpressDataAdapter(materialObj.getAttentionList());
            mContentTextListView.setAdapter(expressAdapter);
        }
    }

    private void refreshTitle(MaterialObj materialObj) {
        // The name is passed through Html.fromHtml together with the font tag, so the name itself
        // is also parsed as HTML. A MaterialObj of neither subclass keeps the previous binding's
        // title text.
        if (materialObj instanceof MaterialRequired) {
            mTitleName.setText(Html.fromHtml(materialObj.getName() + "<font color=\"red\">*</font>"));
        } else if (materialObj instanceof MaterialOptional) {
            mTitleName.setText(materialObj.getName());
        }
    }

    private void refreshLookButtons(MaterialObj materialObj) {
        // Each button is shown only when its source string is non-empty, which matches the empty
        // check in lookTemplate.
        if (!TextUtil.isEmpty(materialObj.getSample())) {
            mLookSample.setVisibility(View.VISIBLE);
        } else {
            mLookSample.setVisibility(View.GONE);
        }

        if (!TextUtil.isEmpty(materialObj.getTemplate())) {
            mLookTemplate.setVisibility(View.VISIBLE);
        } else {
            mLookTemplate.setVisibility(View.GONE);
        }
    }

    /**
     * Each state method sets all three icons, so at most one is visible; only the no-pass state
     * uses the warning text color.
     */
    private void showPassState() {
        mTitleName.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
        mTypeStateExpress.setVisibility(View.GONE);
        mTypeStateNoPass.setVisibility(View.GONE);
        mTypeStatePass.setVisibility(View.VISIBLE);
    }

    private void showNoPassState() {
        mTitleName.setTextColor(ResourceUtils.getColor2(R.color.text_warm));
        mTypeStateExpress.setVisibility(View.GONE);
        mTypeStateNoPass.setVisibility(View.VISIBLE);
        mTypeStatePass.setVisibility(View.GONE);
    }

    private void showDefaultState() {
        mTitleName.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
        mTypeStateExpress.setVisibility(View.GONE);
        mTypeStateNoPass.setVisibility(View.GONE);
        mTypeStatePass.setVisibility(View.GONE);
    }

    private void showExpressState() {
        mTitleName.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
        mTypeStateExpress.setVisibility(View.VISIBLE);
        mTypeStateNoPass.setVisibility(View.GONE);
        mTypeStatePass.setVisibility(View.GONE);
    }

    @OnClick(R.id.look_sample)
    protected void lookSample() {
        if (mData == null) {
            return;
        }
        MaterialObj materialObj = (MaterialObj) mData;
        SingleBigImageActivity.openImage(mContext, materialObj.getSample());
    }

    @OnClick(R.id.look_template)
    protected void lookTemplate() {
        String templateSource = ((MaterialObj) mData).getTemplate();
        if (TextUtil.isEmpty(templateSource)) return;

        // Matching is by substring, tested in order: anything containing ".doc" (".docx" included)
        // opens the Word viewer, then ".pdf" opens the PDF viewer, and the rest opens as an image.
        // Example: "form.pdf" goes to PDF, "guide.doc.pdf" to Word, "scan.jpg" to the image
        // viewer.
        if (templateSource.contains(".docx") || templateSource.contains(".doc")) {
            WordWebViewAct.start(mContext, "", "", ((MaterialObj) mData).getName(),
                    templateSource);
        } else if (templateSource.contains(".pdf")) {
            GeneralPdfAct.start(mContext, "", "", ((MaterialObj) mData).getName(),
                    templateSource);
        } else {
            SingleBigImageActivity.openImage(mContext, templateSource);
        }
    }


    /**
     * List adapter for the attention lines; getHolder builds an ExpressHolder on the outer
     * holder's context.
     */
    private class ExpressDataAdapter extends SuperBaseAdapter<String> {

        public ExpressDataAdapter(List<String> data) {
            super(data);
        }

        @Override
        public BaseHolder<String> getHolder() {
            return new ExpressHolder(mContext);
        }
    }

    private class ExpressHolder extends BaseHolder<String> {

        public ExpressHolder(Context context) {
            super(context);
        }

        @Override
        public View initHolderView() {
            return new SmartLeftTextView(mContext);
        }

        @Override
        public void refreshHolderView(String data) {
            bindContent(data);
        }

        public void bindContent(String content) {
            // Styling is reapplied on every bind: 7 dp row spacing, no marker, light gray text and
            // a 10 dp left padding, each converted to pixels by SizeUtils.dp2px.
            SmartLeftTextView textView = (SmartLeftTextView) mHolderView;
            textView.setTextContentRowSpacing(SizeUtils.dp2px(7));
            textView.setTextMarker(false);
            textView.setContentColor(SmartLeftTextView.ContentColor.LIGHT_GRAY);
            textView.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
            textView.setTextContent(content);
        }
    }
}
