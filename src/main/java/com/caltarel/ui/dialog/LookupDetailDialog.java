/*
 * Panel that shows an application's materials in one ListView: required items first, then a text
 * row, then optional items. setData builds this mixed list, puts an extra required entry at the
 * front when hasAppPhoto asks for one, and either creates the adapter or gives it the new list.
 * The inner adapter picks a holder for each row from the item's class, so required materials,
 * strings and optional materials each get their own layout.
 */
package com.caltarel.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.SuperBaseAdapter;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.ui.holder.DialogMaterialOptionalHolder;
import com.caltarel.ui.holder.DialogMaterialRequiredHolder;
import com.caltarel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class LookupDetailDialog extends FrameLayout {
    @BindView(R.id.look_up_detail)
    ListView mLookUpDetail;
    private LookupDetailAdapter mLookupDetailAdapter;
    /**
     * Untyped list that the adapter shares after the first setData; each call clears it and fills
     * it again in place.
     */
    List dataList = new ArrayList();

    public LookupDetailDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LookupDetailDialog(Context context) {
        this(context, null);
    }

    private void init() {

        View.inflate(getContext(), R.layout.dialog_lookup_detail, this);
        ButterKnife.bind(this);
    }

    public void setData(boolean hasAppPhoto, Material material) {
        // A separate list, so the photo entry can be inserted without changing the material's own
        // required list.
        List<MaterialRequired> materialRequiredList=new ArrayList();
        // With a null material or a null required list, nothing changes and the earlier rows stay
        // on screen.
        if (material != null && material.getMaterialRequiredList() != null) {
            materialRequiredList.addAll(material.getMaterialRequiredList());
            // The photo entry is added at the front only when hasAppPhoto is set, the list is not
            // empty, and its first item is not already named with the photo text.
            if (hasAppPhoto && material.getMaterialRequiredList() != null && !material.getMaterialRequiredList()
                    .isEmpty() && !TextUtils.equals(material.getMaterialRequiredList()
                    .get(0)
                    .getName(), ResourceUtils.getString2(R.string.photo_app_take))) {
                MaterialRequired materialRequired=new MaterialRequired();
                materialRequired.setElecName(ResourceUtils.getString2(R.string.photo_app_take));
                materialRequiredList.add(0,materialRequired);
            }

            List<MaterialOptional> materialOptionalList = material.getMaterialOptionalList();
            dataList.clear();
            dataList.addAll(materialRequiredList);
            // The text row follows the required items and is left out when there are none. With
            // three required and two optional items, the rows are R, R, R, text, O, O.
            if (!materialRequiredList.isEmpty()) {
                dataList.add(ResourceUtils.getString2(R.string.require_material_data));
            }
            if (materialOptionalList != null) dataList.addAll(materialOptionalList);
            // The first call creates the adapter on dataList; later calls pass the same list back
            // and trigger a refresh.
            if (mLookupDetailAdapter == null) {
                mLookupDetailAdapter = new LookupDetailAdapter(dataList);
                mLookUpDetail.setAdapter(mLookupDetailAdapter);
                } else {
                mLookupDetailAdapter.setData(dataList);
                mLookupDetailAdapter.notifyDataSetChanged();

            }


        }
    }

    class LookupDetailAdapter extends SuperBaseAdapter {
        public LookupDetailAdapter(List datas) {
            super(datas);
        }

        /**
         * Types 2 and 3 sit beside 1 for required items and 0, which getView handles as a
         * load-more row; getViewTypeCount adds three to the base count to make room for them.
         */
        private int VIEWTYPE_DIVIDE = 2;
        private int VIEWTYPE_OPTIONAL = 3;

        @Override
        public int getItemViewType(int position) {
            // Any item that is neither a MaterialOptional nor a String, such as a
            // MaterialRequired, gets type 1.
            Object item = getItem(position);
            if (item instanceof MaterialOptional) {
                return VIEWTYPE_OPTIONAL;
            }
            else if (item instanceof String) {
                return VIEWTYPE_DIVIDE;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount() + 3;
        }


        @Override
        public BaseHolder getHolder() {
            return new DialogMaterialRequiredHolder(getContext());
        }

        public BaseHolder getOptionalHolder() {
            return new DialogMaterialOptionalHolder(getContext());
        }

        public BaseHolder getDivideHolder() {
            return new DivideHolder(getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseHolder baseHolder;
            if (convertView == null) {//没有可复用ListView
                if (getItemViewType(position) == 0) {
                    baseHolder = initLoadMoreHolder();
                }
                else if (getItemViewType(position) == 1) {
                    baseHolder = getHolder();
                }
                else if (getItemViewType(position) == VIEWTYPE_DIVIDE) {
                    baseHolder = getDivideHolder();
                }
                else if (getItemViewType(position) == VIEWTYPE_OPTIONAL) {
                    baseHolder = getOptionalHolder();
                }
                else {
                    baseHolder = null;
                }
                // Reuse below reads the holder back from the view's tag, so the holder's view must
                // carry the holder as its tag.
                convertView = baseHolder.mHolderView;
            }
            else {//复用ListView
                // ListView only passes back a convertView of the same view type, so the tag holds
                // a holder that matches this row.
                baseHolder = (BaseHolder) convertView.getTag();
            }
            // Each holder receives the raw item at this position and treats it as its own generic
            // type.
            baseHolder.refreshHolderView(mDatas.get(position));//刷新


            return convertView;
        }

        class DivideHolder extends BaseHolder<String> {
            public DivideHolder(Context context) {
                super(context);
            }

            @Override
            public View initHolderView() {
                return View.inflate(getContext(), R.layout.holder_dialog_material_divide, null);
            }

            @Override
            public void refreshHolderView(String data) {
                TextView divideText = (TextView) mHolderView.findViewById(R.id.divide_text);
                // A colored asterisk is added before the text as HTML, so any markup in the string
                // is also interpreted.
                divideText.setText(Html.fromHtml("<font color=#ff6535>*</font>" + data));
            }
        }
    }
}
