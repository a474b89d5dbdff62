/*
 * A dialog body where the user records a courier and a tracking number for an order. On refresh it
 * shows the order's supplier address. The courier is picked from an ExpressSelectDialog, and
 * picking the other option reveals a free-text field for a custom name. Submitting checks the
 * courier, any custom name and the tracking number in that order, then builds an
 * OrderExpressAddParam and sends it only when a success callback has been set. On success it puts
 * the new express entry first in the order held as mData, sets the order status to 5, posts the
 * result on the EventBus and then calls the callback.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.param.OrderExpressAddParam;
import com.caltarel.bean.result.address.SupplierAddress;
import com.caltarel.bean.result.express.UserExpress;
import com.caltarel.bean.result.user.OrderExpressAdd;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.OrderExpressAddProtocol;
import com.caltarel.ui.activity.QrCodeActivity;
import com.caltarel.ui.dialog.ExpressSelectDialog;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.obj.CustomDigitsKeyListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class DialogExpressInfoHolder extends BaseHolder {
    @BindView(R.id.express_company_name)
    TextView mExpressCompanyName;
    @BindView(R.id.express_num_edit)
    EditText mExpressNumEdit;
    @BindView(R.id.other_express)
    EditText mOtherExpress;
    @BindView(R.id.select_express_area)
    LinearLayoutCompat mSelectExpressArea;
    @BindView(R.id.express_text)
    TextView mExpressText;
    @BindView(R.id.select_express_company)
    RelativeLayout mSelectExpressCompany;
    @BindView(R.id.express_scan_iv)
    ImageView mExpressScanIv;
    @BindView(R.id.info_container)
    RelativeLayout mInfoContainer;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.company_des)
    TextView mCompanyDes;
    @BindView(R.id.tel_num)
    TextView mTelNum;
    @BindView(R.id.company_address_des)
    TextView mCompanyAddressDes;
    @BindView(R.id.submit)
    Button mSubmit;
    /**
     * Optional; when it is set, its applicant id is added to the submitted request.
     */
    private Applicant applicant;
    private String expressName;
    /**
     * Rebuilt on each submit and read again in the success handler, so it holds the values of the
     * most recent submit.
     */
    private OrderExpressAddParam addParam;

    /**
     * Called once a submit succeeds, with the server result and the request that was sent.
     */
    public interface SubmitExpressNumSuccessCallback {
        void successCallback(@NonNull OrderExpressAdd orderExpressAdd, @NonNull OrderExpressAddParam addParam);
    }

    private SubmitExpressNumSuccessCallback submitCallback;
    private ExpressSelectDialog expressSelectDialog;

    public DialogExpressInfoHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.dialog_express_info_add, null);
        ButterKnife.bind(this, view);
        // Tracking-number input goes through CustomDigitsKeyListener instead of the default key
        // listener.
        mExpressNumEdit.setKeyListener(new CustomDigitsKeyListener(mContext));
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        // The cast requires the holder's data to be a UserOrder, and submit later casts mData the
        // same way.
        UserOrder order = (UserOrder) data;
        showOrder(order);
    }

    public void showOrder(UserOrder order) {
        // A null order, or one without a supplier address, leaves the address views unchanged.
        if (order != null && order.getSupplierAddress() != null) {
            showSupplierAddress(order.getSupplierAddress());
        }
    }

    public void setApplicant(Applicant applicant) {
        this.applicant = applicant;
    }

    /**
     * Resets the chosen courier and both text fields and hides the custom-name field, so the next
     * submit fails the courier check until a courier is chosen again.
     */
    public void clearInput() {
        expressName = "";
        mExpressCompanyName.setText("");
        mOtherExpress.setText("");
        mOtherExpress.setVisibility(View.GONE);
        mExpressNumEdit.setText("");
    }

    private void showSupplierAddress(SupplierAddress supplierAddress) {
        if (supplierAddress != null) {
            mCompanyDes.setText(supplierAddress.getAddressee());
            mTelNum.setText(supplierAddress.getMobilePhone());
            mCompanyAddressDes.setText(supplierAddress.getAddressForDisplay());
        }
    }

    public void setExpressNum(String num) {
        mExpressNumEdit.setText(num);
    }

    @OnClick(R.id.select_express_company)
    public void selectExpressCompany() {
        // The courier dialog and its callback are created on the first tap and reused afterwards.
        if (expressSelectDialog == null) {
            expressSelectDialog = new ExpressSelectDialog(mContext);
            expressSelectDialog.setExpressSelectCallback(expressSelectCallback);
        }
        expressSelectDialog.show();
    }

    @OnClick(R.id.express_scan_iv)
    public void expressScanIv() {
        QrCodeActivity.start(getContext());
    }

    private ExpressSelectDialog.ExpressSelectCallback expressSelectCallback = new ExpressSelectDialog.ExpressSelectCallback() {
        @Override
        public void express(String expressName) {
            // The chosen name is compared with the localized other string, and only that choice
            // shows the custom-name field.
            if (expressName.equals(ResourceUtils.getString2(R.string.other))) {
                mOtherExpress.setVisibility(View.VISIBLE);
            } else {
                mOtherExpress.setVisibility(View.GONE);
            }
            // The qualified this is needed because the parameter shadows the holder's field of the
            // same name.
            DialogExpressInfoHolder.this.expressName = expressName;
            mExpressCompanyName.setText(expressName);
        }
    };

    @OnClick(R.id.submit)
    public void submitExpressInfo() {
        // A new param object is made before validation, so even a failed check replaces the
        // previous one.
        addParam = new OrderExpressAddParam();
        if (TextUtil.isEmpty(expressName)) {
            ToastUtils.showShort("请选择快递公司");
            return;
        }
        //如果是其他，取出自定义控件
        if (expressName.equals(ResourceUtils.getString2(R.string.other))) {
            // For the other option, the typed name is sent as the courier name instead of the
            // option label.
            String other = mOtherExpress.getText().toString();
            if (TextUtil.isEmpty(other)) {
                ToastUtils.showShort("请输入快递公司名称");
                return;
            } else {
                addParam.setExpressName(other);
            }
        } else {
            addParam.setExpressName(expressName);
        }
        String expressNum = mExpressNumEdit.getText().toString();
        if (TextUtil.isEmpty(expressNum)) {
            ToastUtils.showShort("请输入快递单号");
            return;
        } else {
            addParam.setTrackingNumber(expressNum);
        }
        // mData must be the UserOrder shown through refreshHolderView; otherwise the cast throws.
        addParam.setUserOrderId(((UserOrder) mData).getUserOrderId());
        if (applicant != null)
            addParam.setOrderApplicantId(applicant.getOrderApplicantId());
        // Nothing is sent unless a callback is set, and the loading toast requires mContext to be
        // a BaseActivity.
        if (submitCallback != null) {
            ((BaseActivity) mContext).showLoadingToast(R.string.loadingCN);
            new OrderExpressAddProtocol(addParam).executeWithLifecycle()
                    .subscribe(new CommonSubscriber(mContext, false) {
                        @Override
                        public void success(Object data) {
                            OrderExpressAdd orderExpressAdd = (OrderExpressAdd) data;
                            handleExpressAdd(orderExpressAdd);

                        }

                        public void handleExpressAdd(OrderExpressAdd add) {
                            // Builds the new express entry from the submitted param, with status
                            // 0.
                            UserExpress userExpress = new UserExpress();
                            userExpress.setExpressName(addParam.getExpressName());
                            userExpress.setTrackingNumber(addParam.getTrackingNumber());
                            userExpress.setExpressStatus(0);
                            UserOrder order = (UserOrder) DialogExpressInfoHolder.this.mData;
                            if (order.getSupplierExpressList() == null)
                                order.setSupplierExpressList(new ArrayList<>());
                            // Inserting at index 0 puts the newest entry first, and the list is
                            // created first if the order had none.
                            order.getSupplierExpressList().add(0, userExpress);
                            order.setOrderStatus(5);
                            add.setUser_order_id(order.getUserOrderId());
                            add.setExperss_name(addParam.getExpressName());
                            add.setExpress_num(addParam.getTrackingNumber());
                            // The result, filled in with the order id, courier and number, is
                            // posted on the EventBus before the callback runs, so subscribers see
                            // it first.
                            EventBus.getDefault().post(add);
                            submitCallback.successCallback(add, addParam);
                        }

                        // A failure shows the error message through the hosting BaseActivity and
                        // leaves the order unchanged.
                        @Override
                        public void failure(@NotNull ApiErrorModel error) {
                            ((BaseActivity) DialogExpressInfoHolder.this.mContext).showErrorToast(error.getMessage());
                        }
                    });
        }

    }

    /**
     * Replaces any earlier callback; passing null stops submits from being sent.
     */
    public void setSubmitCallback(SubmitExpressNumSuccessCallback callback) {
        submitCallback = null;
        submitCallback = callback;
    }
}
