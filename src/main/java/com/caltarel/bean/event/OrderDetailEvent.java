package com.caltarel.bean.event;

/**
 * 编辑完申请人信息后/请求完接口后刷新预览到的订单状态.<br>
 *
 */

public class OrderDetailEvent {
}
