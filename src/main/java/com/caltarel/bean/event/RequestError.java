/*
 * Serializable request error with a code, a description and a generic payload. The two-argument
 * constructor sets error and msg; obj is set through setObj or directly on the field. Its nine
 * code constants have the same values as those in NetError and ServerError, under parallel names.
 */
package com.caltarel.bean.event;

import java.io.Serializable;

/**
 * 请求错误回执.<br>
 */
public class RequestError<T> implements Serializable {
    private static final long serialVersionUID = 6977020643848374753L;

    /**
     * Leaves error at 0, which matches no constant, and leaves msg and obj null.
     */
    public RequestError() {
        super();
    }

    public RequestError(int error, String msg) {
        super();
        this.error = error;
        this.msg = msg;
    }

    /**
     * 错误码.
     */
    public int error;
    /**
     * 请求结果描述.
     */
    public String msg;

    public void setObj(T obj) {
        this.obj = obj;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The error can be serialized only if obj is Serializable or null.
     */
    public T obj;

    /**
     * 错误类型:网络请求失败.
     */
    public static final int ELEC_UPLOAD_REQUEST_REQUEST_ERROR = 17;
    /**
     * 云相册云端上传图片错误
     */
    public static final int YUN_ELEC_UPLOAD_REQUEST_REQUEST_ERROR = 50;
    /**
     * 云相册其他类型上传图片错误
     */
    public static final int YUN_GENERAL_UPLOAD_REQUEST_REQUEST_ERROR = 51;
    /**
     * 错误类型:添加婚姻状况失败.
     */
    public static final int APPLICANT_MARITAL_STATUS_ADD_REQUEST_ERROR = 22;

    /**
     * 错误类型:添加身份证失败.
     */
    public static final int APPLICANT_ID_CARD_ADD_REQUEST_ERROR = 23;

    /**
     * 错误类型:添加护照失败.
     */
    public static final int APPLICANT_PASSPORT_ADD_REQUEST_ERROR = 25;

    /**
     * 错误类型:确认支付.
     */
    public static final int USER_ORDER_PAY_REQUEST_ERROR = 28;
    /**
     * 错误类型:上传取消签证图片.
     */
    public static final int UPLOAD_CANCEL_VISA_REQUEST_REQUEST_ERROR = 101;
    /**
     * 错误类型:上传要求面签图片.
     */
    public static final int UPLOAD_INTERVIEW_REJECT_REQUEST_REQUEST_ERROR = 104;

}
