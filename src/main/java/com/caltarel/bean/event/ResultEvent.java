/*
 * General notification holding an int result, a second int what, and a generic obj payload. The
 * int constructor stores only result; what and obj are assigned directly. The constants are int
 * codes, and no two share a value, so a code maps back to exactly one name. LOGIN_SUCCESS is 0,
 * which is also the value result holds after the no-argument constructor.
 */
package com.caltarel.bean.event;

import java.io.Serializable;

/**
 * 普通通知事件.<br>
 */
public class ResultEvent<T> implements Serializable {

	private static final long serialVersionUID = 6977402643848374281L;
	public ResultEvent(){}
	public ResultEvent(int result) {
		super();
		this.result = result;
	}
	/**
	 * The event can be serialized only if this payload is Serializable or null.
	 */
	public T obj;
	/**
	 * No constructor sets this; it stays 0 unless assigned.
	 */
	public int what;
	/**
	 * 主页回到普通登录标志:回到正常登录页面.
	 */
	public static final int LOGIN_OK_NORMAL = 1;
	/**
	 * 退出登录成功.
	 */
	public static final int SIGN_OUT = 2;
	/**
	 * 登录信息管理
	 */
	public static final int ENTRY_MANAGE_INFO = 4;
	/**
	 * 进入地址界面
	 */
	public static final int ENTRY_ADDRESS_LIST = 5;
	/**
	 * "编辑/使用地址"编辑入口
	 */
	public static final int EDIT_ADDRESS_AND_USE = 31;
	/**
	 * "编辑/使用地址"使用入口
	 */
	public static final int ADD_ADDRESS_AND_USE = 32;

	/**
	 * 删除申请人.
	 */
	public static final int DELETE_APPLICANT_SUCCESS = 6;


	/**
	 * 单相创建
	 */
	public static final int SINGLE_PHOTO = 16;

	/**
	 * 添加地址成功
	 */
	public static final int ADD_ADDRESS_SUCCESS = 10;
	/**
	 * 更新地址成功
	 */
	public static final int UPDATE_ADDRESS_SUCCESS = 9;

	/**
	 * 删除地址成功..
	 */
	public static final int DELETE_ADDRESS_SUCCESS = 11;

	/**
	 * 关闭相机.
	 */
	public static final int CLOSE_CAMERA = 12;

	/**
	 * 多相创建
	 */
	public static final int MULTI_PHOTO = 17;

	/**
	 * 入口:选择护照签发地.
	 */
	public static final int ENTRY_SELECT_PASSPORT_TYPE = 13;
	/**
	 * 入口:个人中心订单页面.
	 */
	public static final int ENTRY_MYORDER = 3;

	/**
	 * 婚姻证明上传路由结果.
	 */
	public static final int MARRIAGE_PHOTO = 18;

	/**
	 * 处理头像上传后的结果.
	 */
	public static final int HANDLE_HEADER_PHOTO_SUBMIT_SUCCESS = 20;
	/**
	 * 删除签证材料
	 */
	public static final int DELETE_ELEC_SUCCESS = 25;
	/**
	 * 调用ysf
	 */
	public static final int PAY_ORDER_INFO = 24;

	/**
	 * Set by the int constructor; the no-argument constructor leaves it at 0.
	 */
	public int result;
	/**
	 * 再次登录
	 */
	public static final int LOGIN_AGAIN = 34;


	/**
	 * 订单支付成功通知.
	 */
	public static final int PAY_RESULT_SUCCESS = 28;
	/**
	 * 订单支付成功通知后进行主页跳转.
	 */
	public static final int PAY_RESULT_SUCCESS_AFTER = 52;
	/**
	 * 立即登录后，回到主页面通知.
	 */
	public static final int LOGIN_SUCCESS = 0;
	/**
	 * goto main
	 */
	public static final int GO_MAIN = 29;
	/**
	 * 显示用户登录fragment.
	 */
	public static final int START_LOGIN_DIALOG = 40;
	/**
	 * 进入个性数据中心
	 */
	public static final int ENTRY_DATA_MANAGER = 41;
	/**
	 * 通知当前Activity刷新Webview
	 */
	public static final int RE_LOAD_WEBVIEW = 42;
	/**
	 * 点击获取奖励可以刷新webview获取登录状态
	 */
	public static final int ENTRY_GET_INVITE_REWARD

			= 43;
	/**
	 * 通知点击拍照进入相机
	 */
	public static final int ENTRY_COLLECTION = 44;
	/**
	 * 通知资料详情页面刷新
	 */
	public static final int ENTRY_RE_LOAD_QADETAIL = 45;
	/**
	 * 购买证件 - 点选照片
	 */
	public static final int MULTI_PHOTO_SUCCESS_LIST = 51;

	/**
	 * 通知关闭编辑资料页面
	 */
	public static final int CLOSE_MANAGEINFO = 39;

	/**
	 * 添加订单成功
	 */
	public static final int ADD_ORDER_SUCCESS = 50;
}
