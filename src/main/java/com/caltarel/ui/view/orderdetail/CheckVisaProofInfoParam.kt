/*
 * Holds a user order's visa page image, check description and button flag, Serializable for
 * passing between screens.
 */
package com.caltarel.ui.view.orderdetail

import java.io.Serializable

class CheckVisaProofInfoParam (var userOrderId: Int,
                               var visaPage:String,
                               var visaCheckDesc:String,
                               var isShowCheckBtn:Boolean):Serializable
