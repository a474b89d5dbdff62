package com.caltarel.ui.activity

/**
 * Description: QrCodeResultEvent 二维码扫描结果事件
 */
class QrCodeResultEvent(val resultType: Int, val resultStr: String)
