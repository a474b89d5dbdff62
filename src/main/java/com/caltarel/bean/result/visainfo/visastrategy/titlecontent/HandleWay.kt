/*
 * Adds nothing to BaseTitleContent; it types the handle_way list elements.
 */
package com.caltarel.bean.result.visainfo.visastrategy.titlecontent

import java.io.Serializable

class HandleWay : BaseTitleContent(), Serializable
