/*
 * Adds no fields and stays Serializable through PayRequestInfo without redeclaring it.
 */
package com.caltarel.bean.result.user.pay

class InsurancePay : PayRequestInfo()
