/*
 * Opens the detail screen for a visa product named by a web page. The handler reads
 * visa_product_id from the JSON data and fetches that product with VisaProductIdQueryProtocol2,
 * tied to the activity's lifecycle. On success it sends a tracking event and starts
 * VisaDetailActivity. On failure the API error message is shown as a toast on the same activity.
 */
package com.caltarel.http.webview.handler;

import android.content.Context;
import com.blankj.utilcode.util.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2;
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity;
import com.caltarel.utils.SensorsUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVisaProductDetailHandler implements BridgeHandler {
    private static final String logTag = "OpenVisaProductDetailHandler";
    public static String actionName = "open_visa_product_detail";
    private BaseActivity activity;

    public OpenVisaProductDetailHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(logTag, "OpenVisaProductDetailHandler: data>>" + data);

        try {
            // The loading toast goes up before parsing. Malformed data or a missing
            // visa_product_id is therefore caught below after the toast is shown, and no request
            // is made.
            activity.showLoadingToast(R.string.loadingCN);

            JSONObject jsonObject = new JSONObject(data);
            int visaProductId = jsonObject.getInt("visa_product_id");
            new VisaProductIdQueryProtocol2(visaProductId).executeWithLifecycle().subscribe(new CommonSubscriber((Context) activity, false) {

                @Override public void success(Object result) {
                    // The result is cast to VisaProduct; any other type delivered by the protocol
                    // would throw ClassCastException here.
                    VisaProduct visaProduct = (VisaProduct) result;
                    showVisaDetail(visaProduct);
                }

                public void showVisaDetail(VisaProduct visaProduct) {
                    SensorsUtils.Companion.trackEnterProductDetail("", visaProduct);
                    VisaDetailActivity.start(OpenVisaProductDetailHandler.this.activity, visaProduct);
                }

                @Override
                public void failure(@NotNull ApiErrorModel errorModel) {
                    OpenVisaProductDetailHandler.this.activity.showErrorToast(errorModel.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
