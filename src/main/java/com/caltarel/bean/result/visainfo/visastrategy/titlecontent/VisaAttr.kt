/*
 * Adds nothing to BaseTitleContent; it types the visa_attr list elements.
 */
package com.caltarel.bean.result.visainfo.visastrategy.titlecontent

import java.io.Serializable

class VisaAttr : BaseTitleContent(), Serializable
