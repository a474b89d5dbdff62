/*
 * A Serializable model with no properties, so it carries no data.
 */
package com.caltarel.bean.result.visainfo

import java.io.Serializable

class VisaProductShare : Serializable
