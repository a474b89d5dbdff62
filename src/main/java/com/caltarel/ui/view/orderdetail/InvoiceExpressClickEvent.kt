/*
 * Posted on the default EventBus when an invoice delivery link is tapped.
 */
package com.caltarel.ui.view.orderdetail

import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.user.UserOrder

class InvoiceExpressClickEvent(val userOrder: UserOrder, val express: ReturnExpress) {

}
