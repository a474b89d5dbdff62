/*
 * Wraps the Sensors Data analytics SDK in static helpers that send events named directly or
 * through string resources, with or without properties, and that log the user id in or out.
 * Product events build JSON properties from a VisaProduct and the current account id, and
 * trackWithVersion then adds the app version before sending. Every helper reaches the SDK through
 * SensorsDataAPI.sharedInstance() and keeps no state of its own.
 */
package com.caltarel.utils

import android.support.annotation.StringRes
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.datamanager.DataManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import java.util.HashMap
import kotlin.jvm.JvmStatic

class SensorsUtils {
    companion object {

        @JvmStatic
        fun trackResource(@StringRes strRes: Int) {
            // The resource id is resolved to text, and that text is sent as an event name with no
            // properties.
            track2(ResourceUtils.getString2(strRes))
        }

        @JvmStatic
        fun track2(str: String) {
            SensorsDataAPI.sharedInstance().track(str)
        }

        @JvmStatic
        fun trackResourceWithProps(@StringRes strRes: Int,
                                   props: Map<String, *>) {
            trackWithProps(ResourceUtils.getString2(strRes), props)
        }

        @JvmStatic
        fun trackWithProps(@StringRes str: String, props: Map<String, *>) {
            val sensorsDataAPI = SensorsDataAPI.sharedInstance()
            val jsonObject = JSONObject()
            // Entries are copied one by one; with Android's JSONObject a null value removes the
            // key instead of storing it.
            for ((key, value) in props) {
                jsonObject.put(key, value)
            }
            sensorsDataAPI.track(str, jsonObject)
        }

        @JvmStatic
        fun login2(userId: Int) {
            // The numeric id is sent as its decimal text, e.g. 42 becomes "42".
            SensorsDataAPI.sharedInstance().login("" + userId)
        }

        @JvmStatic
        fun logout2() {
            SensorsDataAPI.sharedInstance().logout()
        }

        @JvmStatic
        fun trackProductDetailStart(product: VisaProduct) {
            trackWithVersion("ProductDetailStart", buildProductProperties(product))
        }

        @JvmStatic
        fun trackEnterProductDetail(source: String, product: VisaProduct) {
            val properties = buildProductProperties(product)
            // The source is added before trackWithVersion appends the version, so the event
            // carries both.
            properties.put("ProductDetail_source",source)
            trackWithVersion("EnterProductDetail", properties)
        }

        private fun buildProductProperties(product: VisaProduct): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("country", product.country)
            jsonObject.put("visa_product_id", formatId(product.visaProductId))
            jsonObject.put("visa_type", product.visaType)
            jsonObject.put("product_name", product.productName)
            // An account id of 0 is sent as the none marker from formatId.
            jsonObject.put("user_account_id", formatId(DataManager.userAccountId2))
            jsonObject.put("need_interview", product.needInterview == 1 || product.needDelivery == 1)
            jsonObject.put("visa_application_id", product.visaApplicationId == 1)
            return jsonObject
        }

        // A zero id is reported as "无" ("none")
        private fun formatId(id: Int): String {
            // Any other id, negatives included, becomes its decimal text, e.g. -3 gives "-3".
            return if (id == 0) "无" else id.toString()
        }

        private fun trackWithVersion(s: String, jsonObject: JSONObject) {
            // This writes into the caller's JSONObject, so the version key is added to the
            // properties object passed in.
            jsonObject.put("version", ApkUtils.getVersionName(BaseApplication.appContext))
            SensorsDataAPI.sharedInstance().track(s, jsonObject)
        }
    }
}
