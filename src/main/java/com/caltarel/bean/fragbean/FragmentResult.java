/*
 * Serializable holder for a request code, a result code and a result Intent.
 */
package com.caltarel.bean.fragbean;

import android.content.Intent;

import java.io.Serializable;

public class FragmentResult implements Serializable {
  public int requestCode;
  public int resultCode;
  public Intent intent;
}
