/*
 * Wraps any value together with a mutable selection flag that starts false.
 */
package com.caltarel.bean.result.visainfo.visastrategy

class BaseVisaType<out T>(val data: T)
{
    var isSelected = false

}
