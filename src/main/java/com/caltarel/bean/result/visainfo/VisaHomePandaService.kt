package com.caltarel.bean.result.visainfo

/**
 * 描述：签证模块多要素结构信息
 */
class VisaHomePandaService
