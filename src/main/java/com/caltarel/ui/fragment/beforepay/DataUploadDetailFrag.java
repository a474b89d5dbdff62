/*
 * Declares an upload detail page that adds only a private log tag, so all its behaviour comes from
 * BaseElecDataUploadFrag.
 */
package com.caltarel.ui.fragment.beforepay;

import com.caltarel.ui.fragment.base.BaseElecDataUploadFrag;

public class DataUploadDetailFrag extends BaseElecDataUploadFrag {
    private static final String TAG = "DataUploadDetailFrag";

}
