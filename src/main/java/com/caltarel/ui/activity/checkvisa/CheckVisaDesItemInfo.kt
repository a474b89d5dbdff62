/*
 * Holds one tip line's text and its position among the parsed lines.
 */
package com.caltarel.ui.activity.checkvisa

class CheckVisaDesItemInfo(private val index:Int,val des:String)
