/*
 * Single-method callback that hands an untyped object to the host through refreshActivity.
 */
package com.caltarel.ui.dialog;

public interface DialogCallback {
    void refreshActivity(Object object);
}
