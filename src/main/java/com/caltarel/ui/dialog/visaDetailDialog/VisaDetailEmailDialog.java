/*
 * Email panel for sending visa material lists: an address field, a three-column grid of identities
 * with check state, and a send button. setCurrentIdentity builds the grid from visaProduct's
 * materials and checks the identity of the current material. It must come after visaProduct is set
 * and before the send button is pressed, since the click reads the grid's list. On click, the
 * identity ids of checked items are collected and handed, together with the typed address and the
 * product id, to the SendEmailCallback if one is set.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weltevan.baselibrary.divider.GridItemDecoration;
import com.caltarel.R;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.bean.viewbean.Item;
import com.caltarel.mvp.Model;
import com.caltarel.ui.adapter.visadetail.IdentityInfoAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VisaDetailEmailDialog extends LinearLayout {
    private int currentSelectedIdentity;
    @BindView(R.id.email_address)
    EditText emailAddress;
    @BindView(R.id.rv_identity)
    RecyclerView rvIdentity;
    @BindView(R.id.send_material_data_to_email)
    AppCompatTextView sendMaterialDataToEmail;
    private NewReferenceDetailDialog.SendEmailCallback mSendEmailCallback;
    private IdentityInfoAdapter identityInfoAdapter;
    private VisaProduct visaProduct;
    private List<Item> itemPersonIdList;
    private Context context;
    private Material mCurrentMaterial;
    /**
     * Cleared and refilled on each send click, so it holds only the latest selection; this same
     * list object is passed to the callback.
     */
    private ArrayList<Integer> identitys=new ArrayList<>();//选中当前人员身份

    public VisaDetailEmailDialog(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        init();
    }
    /**
     * Only this constructor sets visaProduct and the current material; a view made with the
     * attribute-set constructor needs setVisaProduct and setCurrentIdentity before use.
     */
    public VisaDetailEmailDialog(Context context, VisaProduct visaProduct, Material mCurrentMaterial) {
        super(context);
        this.context = context;
        this.visaProduct = visaProduct;
        this.mCurrentMaterial=mCurrentMaterial;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.dialog_visa_email, this);
        ButterKnife.bind(this);
    }

    /**
     * Slots follow a fixed display order rather than the id itself: id 0 goes to slot 0, 1 to 1, 4
     * to 2, 2 to 3 and 3 to 4. Other ids are dropped, and a later material with the same id
     * overwrites the earlier one. For example, materials with ids 2 and 4 land in slots 3 and 2,
     * so once the nulls are removed the grid shows id 4 first, then id 2.
     */
    private void initViewData() {
        itemPersonIdList = new ArrayList<>(5);
        //提前占位5种身份
        for (int i = 0; i <5; i++) {
            itemPersonIdList.add(null);
        }
        for (Material material : visaProduct.getMaterials()) {
            int identityId = material.getIdentityId();
            Item item=new Item();
            // Only the item whose identity equals the current material's starts checked;
            // mCurrentMaterial must be non-null here.
            item.setChecked(identityId==mCurrentMaterial.getIdentityId());
            item.setMaterial(material);
            item.setName(Model.getInstance().getJobStatusName(identityId));
            if (material.getIdentityId()==0){
                itemPersonIdList.set(0,item);
            }else if (material.getIdentityId()==1){
                itemPersonIdList.set(1,item);
            }else if (material.getIdentityId()==2){
                itemPersonIdList.set(3,item);
            }else if (material.getIdentityId()==4){
                itemPersonIdList.set(2,item);
            }else if (material.getIdentityId()==3){
                itemPersonIdList.set(4,item);
            }
        }
        //移除null
        for (Iterator<Item> iterator = itemPersonIdList.iterator(); iterator.hasNext(); ) {
            Item item = iterator.next();
            if (item==null){
                iterator.remove();
            }
        }
        // The layout manager and divider are added only on the first build, so repeat calls do not
        // add a second decoration.
        if (identityInfoAdapter==null){
            identityInfoAdapter=new IdentityInfoAdapter(R.layout.item_email_layout,itemPersonIdList);
            rvIdentity.setLayoutManager(new GridLayoutManager(context,3));
            rvIdentity.addItemDecoration(new GridItemDecoration(context,3,10,false));
            rvIdentity.setAdapter(identityInfoAdapter);
        }else{
            identityInfoAdapter.setNewData(itemPersonIdList);
        }
    }

    @OnClick(R.id.send_material_data_to_email)
    public void onViewClicked() {
        identitys.clear();
        // Reads the check state from the items shown in the grid; when nothing is checked, an
        // empty list is sent.
        for (int i = 0; i < itemPersonIdList.size(); i++) {
            Item item=itemPersonIdList.get(i);
            if (item.isChecked()){
                identitys.add(item.getMaterial().getIdentityId());
            }
        }
        if (mSendEmailCallback!=null){
            // The address is passed exactly as typed; an empty field gives an empty string.
            String s = emailAddress.getText().toString();
            mSendEmailCallback.sendEmail(s,identitys,visaProduct.getVisaProductId());
        }

    }


    public void setSendEmailCallback(NewReferenceDetailDialog.SendEmailCallback sendEmailCallback){
        this.mSendEmailCallback=sendEmailCallback;
    }

    /**
     * Only stores the product; the grid changes on the next setCurrentIdentity call.
     */
    public void setVisaProduct(VisaProduct visaProduct){
        this.visaProduct=visaProduct;

    }

    public void setCurrentIdentity(Material currentMaterial){
        this.mCurrentMaterial = currentMaterial;
        initViewData();
    }
}
