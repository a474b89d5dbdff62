/*
 * Event carrying the id of the user order whose visa information was verified.
 */
package com.caltarel.ui.activity.checkvisa

class CheckVisaCompleteEvent(val userOrderId:Int)
