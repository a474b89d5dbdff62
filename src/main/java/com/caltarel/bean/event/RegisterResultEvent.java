/*
 * Carries one int result code for register, login and password-reset requests.
 */
package com.caltarel.bean.event;

import java.io.Serializable;

/**
 * 请注册、登录、重置密码界面请求结果.<br>
 */

public class RegisterResultEvent implements Serializable {
    /**
     * 注册/登录请求结果-成功
     */
    public static final int RESULT_SUCCESS = 1;
    /**
     * 注册/登录请求结果-失败.
     */
    public static final int RESULT_FAILURE = 2;

    /**
     * 重置密码请求成功.
     */
    public static final int USER_PASSWD_RESET_SUCCESS = 3;

    /**
     * Starts at 0, which none of the three constants uses.
     */
    public int result;
}
