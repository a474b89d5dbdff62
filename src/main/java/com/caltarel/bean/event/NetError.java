/*
 * Serializable holder for a network error code. The int constructor stores its argument in error.
 * The constants are the codes, and the same nine values appear under parallel names in
 * RequestError and ServerError.
 */
package com.caltarel.bean.event;

import java.io.Serializable;

/**
 * 网络错误.<br>
 */
public class NetError implements Serializable {
    private static final long serialVersionUID = 6977400113848374753L;

    /**
     * Leaves error at 0, which none of the constants below uses.
     */
    public NetError() {
        super();
    }

    public NetError(int what) {
        super();
        this.error = what;
    }

    /**
     * 错误码.
     */
    public int error;

    /**
     * 错误类型:网络请求失败.
     */
    public static final int ELEC_UPLOAD_REQUEST_NET_ERROR = 17;
    /**
     * 云相册云端上传图片错误
     */
    public static final int YUN_ELEC_UPLOAD_REQUEST_NET_ERROR = 50;
    /**
     * 云相册其他类型上传图片错误
     */
    public static final int YUN_GENERAL_UPLOAD_REQUEST_NET_ERROR = 51;
    /**
     * 错误类型:添加婚姻状况失败.
     */
    public static final int APPLICANT_MARITAL_STATUS_ADD_NET_ERROR = 22;

    /**
     * 错误类型:添加身份证失败.
     */
    public static final int APPLICANT_ID_CARD_ADD_NET_ERROR = 23;

    /**
     * 错误类型:添加护照失败.
     */
    public static final int APPLICANT_PASSPORT_ADD_NET_ERROR = 25;

    /**
     * 错误类型:确认支付.
     */
    public static final int USER_ORDER_PAY_NET_ERROR = 28;
    /**
     * 错误类型:上传取消签证图片.
     */
    public static final int UPLOAD_CANCEL_VISA_REQUEST_NET_ERROR = 101;
    /**
     * 错误类型:上传要求面签图片.
     */
    public static final int UPLOAD_INTERVIEW_REJECT_REQUEST_NET_ERROR = 104;

}
