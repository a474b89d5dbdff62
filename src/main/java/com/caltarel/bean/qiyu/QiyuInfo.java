/*
 * Gson model that maps the JSON field qiyu_id to the int qiyuId.
 */
package com.caltarel.bean.qiyu;

import com.google.gson.annotations.SerializedName;

public class QiyuInfo {

  @SerializedName("qiyu_id")
  public int qiyuId;
}
