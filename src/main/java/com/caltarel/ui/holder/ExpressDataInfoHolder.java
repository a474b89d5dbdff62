/*
 * Renders one material entry of an express detail item: its title, its attention lines, and links
 * to view a sample image or a template file. bindMaterial, reached through refreshHolderView,
 * rebuilds the content container each time and shows or hides the two links by whether their URLs
 * are empty. It also marks required materials with a red asterisk. The click handlers read mData
 * from BaseHolder and open either an image viewer or a document activity, chosen from the template
 * URL.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.ui.activity.document.GeneralPdfAct;
import com.caltarel.ui.activity.document.WordWebViewAct;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ResourceUtils;

/**
 * 资料描述
 */

public class ExpressDataInfoHolder extends BaseHolder<MaterialObj> {
    
    @BindView(R.id.title_name)
    TextView mTitleName;
    @BindView(R.id.content_text_container)
    LinearLayoutCompat mContextTextContainer;
    @BindView(R.id.look_sample)
    TextView mLookSample;
    @BindView(R.id.look_template)
    TextView mLookTemplate;
    @BindView(R.id.look_sample_template_contaienr)
    LinearLayout mLookSampleTemplateContainer;
    
    public ExpressDataInfoHolder(Context context) {
        super(context);
    }
    
    @Override
    public View initHolderView() {
        View rootView = View.inflate(mContext, R.layout.item_express_detail_info, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
    
    public void bindMaterial(MaterialObj material) {
        // Rows from an earlier bind are removed first; without this, rebinding a reused holder
        // would add new lines after the old ones.
        mContextTextContainer.removeAllViews();
        
        // The sample and template links are each shown only when TextUtil.isEmpty does not report their
        // URL.
        if (TextUtil.isEmpty(material.getSample())) {
            mLookSample.setVisibility(View.GONE);
        } else {
            mLookSample.setVisibility(View.VISIBLE);
        }
        
        if (TextUtil.isEmpty(material.getTemplate())) {
            mLookTemplate.setVisibility(View.GONE);
        } else {
            mLookTemplate.setVisibility(View.VISIBLE);
        }
        
        // MaterialRequired shows its name followed by a red asterisk through Html.fromHtml, and
        // MaterialOptional shows the plain name; any other MaterialObj subtype leaves the earlier
        // title text in place.
        if (material instanceof MaterialRequired) {
            mTitleName.setText(Html.fromHtml(material.getName() + "<font color=\"red\">*</font>"));
        } else if (material instanceof MaterialOptional) {
            mTitleName.setText(material.getName());
        }
        
        if (!TextUtil.isEmpty(material.getAttention())) {
            // Splits on the regex \n, so "a\nb" gives the rows "a" and "b"; String.split drops
            // trailing empty strings, so "a\n" gives one row, but "a\n\nb" gives an empty middle
            // row.
            String[] healthArray = material.getAttention().split("\\n");
            for (String s : healthArray) {
                SmartLeftTextView textView = new SmartLeftTextView(mContext);
                textView.setTextMarker(false);
                textView.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
                textView.setTextContent(s);
                textView.setTextContentRowSpacing(SizeUtils.dp2px(6));
                textView.setContentColor(SmartLeftTextView.ContentColor.GRAY);
                mContextTextContainer.addView(textView);
                // Layout params exist only after addView, and they are the LinearLayoutCompat kind
                // that the container supplies; each row then gets a 4dp top margin.
                LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) textView.getLayoutParams();
                params.topMargin = SizeUtils.dp2px(4);
                textView.setLayoutParams(params);
            }
        }
    }
    
    @Override
    public void refreshHolderView(MaterialObj materialObj) {
        bindMaterial(materialObj);
    }
    
    @OnClick(R.id.look_sample)
    public void lookSample(View view) {
        // setTransitionName is available only from API 21, so older devices open the image without
        // the shared-element name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(ResourceUtils.getString2(R.string.share_element));
        }
        // bindMaterial hides mLookSample when the sample URL is empty, so a click normally reaches
        // this line only when a URL is set.
        SingleBigImageActivity.openImage(mContext, mData.getSample());
    }
    
    @OnClick(R.id.look_template)
    public void lookTemplate(View view) {
        String url = mData.getTemplate();
        // When TextUtil.isEmpty reports the URL, nothing is opened.
        if (TextUtil.isEmpty(url)) {
            return;
        }
        
        // These are substring checks taken in order: "f.docx" and "f.doc?v=1" both open in the
        // Word viewer; a URL that contains both ".doc" and ".pdf" also goes there; any other URL
        // is opened as an image.
        if (url.contains(".docx") || url.contains(".doc")) {
            WordWebViewAct.start(mContext, "", "", mData.getName(), url);
        } else if (url.contains(".pdf")) {
            GeneralPdfAct.start(mContext, "", "", mData.getName(), url);
        } else {
            SingleBigImageActivity.openImage(mContext, url);
        }
        
    }
}
