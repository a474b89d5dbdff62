/*
 * Lists the actions that an order card's operate button can trigger.
 */
package com.caltarel.ui.fragment.homepager

enum class OrderOperateClickType {
  NONE,
  DETAIL,
  INTERVIEW_NOTICE,
  PAY,
  EXPRESS,
  PICKUP_DYNAMIC_INFO,
  SEND_DATA,
  ORDER_FEE_PAYABLE,
  PICK_SF_TIME
}
