/*
 * Adds no fields and reuses the payment fields of PayRequestInfo.
 */
package com.caltarel.bean.result.user.pay

import java.io.Serializable

class PriceDiffPay : PayRequestInfo(), Serializable
