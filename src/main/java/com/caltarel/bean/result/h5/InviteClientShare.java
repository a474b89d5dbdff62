/*
 * Gson model that maps the JSON field image to a string.
 */
package com.caltarel.bean.result.h5;

import com.google.gson.annotations.SerializedName;

public class InviteClientShare {

  @SerializedName("image")
  public String image;
}
