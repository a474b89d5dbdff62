/*
 * Renders one block of material entries inside a reference dialog: a header text view plus a
 * vertical list holding one MaterialDataItem row per material. setMaterialDataList rebuilds the
 * list on each call, reusing cached row views by position, and for each entry sets the title, the
 * sample and template buttons and the attention lines. Sample and template buttons get a
 * MaterialSampleClickListener that picks a viewer screen from the URL text. ButterKnife binds the
 * two views in init, so every setter relies on the constructor having run outside edit mode.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.ui.activity.document.GeneralPdfAct;
import com.caltarel.ui.activity.document.WordWebViewAct;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;
import com.caltarel.utils.ArrayUtils;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：资料信息Item块
 */
public class ReferenceDialogMaterialItem extends RelativeLayout
{
	@BindView(R.id.material_data_type)
	SmartLeftTextView mMaterialDataType;
	@BindView(R.id.material_data_list)
	LinearLayoutCompat mMaterialDataList;

	/**
	 * Top margin in dp given to each material row; SizeUtils.dp2px converts it to pixels for each
	 * row.
	 */
	private static final int DEF_MARGIN_TOP=13;
	/**
	 * Cache of row views indexed by position. It only grows, so rows beyond the current list size
	 * are kept for later calls but are not attached.
	 */
	List<MaterialDataItem> itemList=new ArrayList<>();
	public ReferenceDialogMaterialItem(Context context)
	{
		this(context,null);
	}

	public ReferenceDialogMaterialItem(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		// In the layout editor init is skipped, so the bound fields stay null and the setters must
		// not be called there.
		if (!isInEditMode())
		{
			init(context);
		}
	}

	private void init(Context context) {
		inflate(context, R.layout.reference_dialog_item_material,this);
		ButterKnife.bind(this);
	}

	/**
	 * Styles the header as a white block with red-block content and no marker and sets its text,
	 * then sets it to GONE, so the header stays invisible until a caller changes its visibility.
	 */
	public void setMaterialDataType(String name)
	{
		mMaterialDataType.setTextMarker(false);
		mMaterialDataType.setBackgroundColor(ResourceUtils.getColor2(R.color.white));
		mMaterialDataType.setContentColor(SmartLeftTextView.ContentColor.RED_BLOCK);
		mMaterialDataType.setTextContent(name);
		mMaterialDataType.setVisibility(GONE);
	}

	public void setMaterialDataTypeRightDrawable(int resId)
	{
		Drawable[] drawables=mMaterialDataType.getTextView().getCompoundDrawables();
		Bitmap bitmap= BitmapFactory.decodeResource(getResources(),resId);
		Drawable drawable= ImageUtils.bitmapToDrawable(bitmap);
		// setCompoundDrawables uses the drawable's bounds exactly as they are, so the 14dp square
		// must be set here or the icon would have no size.
		drawable.setBounds(0,0,SizeUtils.dp2px(14f),SizeUtils.dp2px(14f));
		mMaterialDataType.getTextView().setCompoundDrawablePadding(SizeUtils.dp2px(3f));
		// Keeps the existing left, top and bottom drawables and replaces only the right one.
		mMaterialDataType.getTextView().setCompoundDrawables(drawables[0],drawables[1],drawable,drawables[3]);
	}

	public void setOnMaterialDataTypeClickListener(OnClickListener listener)
	{
		mMaterialDataType.setOnClickListener(listener);
	}

	public void setMaterialDataList(List<MaterialObj> materials)
	{
		// Detaching all rows first lets the cached rows be added again in the new order without a
		// child still having a parent.
		mMaterialDataList.removeAllViews();
		for(int i=0;i<materials.size();i++){
			MaterialObj material=materials.get(i);
			MaterialDataItem item;
			// A new row is created only when the cache has no entry at position i. For example,
			// with 3 cached rows and 5 materials, rows 3 and 4 are created and appended to the
			// cache.
			if(itemList.size()<=i){
				item=new MaterialDataItem(getContext());
				itemList.add(item);
			}else{
				item=itemList.get(i);
			}
			setSampleAndTemplateBtn(materials,i,item,material);
			setAttention(materials,i,item);
			mMaterialDataList.addView(item);
			// The cast relies on addView having given the row LinearLayoutCompat layout params, so
			// this step must come after addView.
			LinearLayoutCompat.LayoutParams layoutParams=(LinearLayoutCompat.LayoutParams)item.getLayoutParams();
			layoutParams.topMargin= SizeUtils.dp2px(DEF_MARGIN_TOP);
			item.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Attention text is split on newlines and blank pieces are dropped. When the text is missing,
	 * an empty list is still passed, so a reused row loses the lines from its previous material.
	 */
	private void setAttention(List<MaterialObj> materials, int i, MaterialDataItem item) {
		if (!TextUtil.isEmpty(materials.get(i).getAttention())){
			item.setMaterialDataDesList(ArrayUtils.filterNonEmpty(materials.get(i).getAttention().split("\n")));
		}else{
			item.setMaterialDataDesList(ArrayUtils.filterNonEmpty(new String[0]));
		}
	}

	private void setSampleAndTemplateBtn(List<MaterialObj> materials, int i, MaterialDataItem item, MaterialObj material) {
		// The title is marked required when the material is a MaterialRequired. Each button is
		// shown or hidden explicitly because rows are reused and could keep the state of an
		// earlier material.
		item.setMaterialTitle(materials.get(i).getName(),(material instanceof MaterialRequired));
		if (!TextUtil.isEmpty(material.getSample())){
			item.showSample();
			item.setMaterialLookSampleClickListener(new MaterialSampleClickListener(material.getName(),material.getSample()));
		}else{
			item.hideLookSampleBtn();
		}
		if (!TextUtil.isEmpty(material.getTemplate())){
			item.showTemplate();
            item.setMaterialTemplateClickListener(new MaterialSampleClickListener(material.getName(),material.getTemplate()));
		}else{
			item.hideLookTemplateBtn();
		}
	}

    /**
     * Opens the file at url in a viewer chosen by substring. A URL containing ".doc" (which
     * includes ".docx") goes to the Word web view, one containing ".pdf" goes to the PDF screen,
     * and anything else opens as an image.
     */
    private class MaterialSampleClickListener implements OnClickListener {
		private String name;
        private String url;
		MaterialSampleClickListener(String name,String url){
            this.name=name;
			this.url=url;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (url.contains(".docx") || url.contains(".doc")) {
				WordWebViewAct.start(getContext(), "", "", name, url);
			} else if (url.contains(".pdf")) {
				GeneralPdfAct.start(getContext(),"","",name,url);
			} else {
				SingleBigImageActivity.openImage(ReferenceDialogMaterialItem.this.getContext(),url);
			}
			// The click is reported to the Sensors Data tracker after the screen has been started.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
