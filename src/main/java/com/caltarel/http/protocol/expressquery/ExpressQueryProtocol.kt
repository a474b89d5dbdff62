/*
 * Base for express tracking queries. It holds an ExpressQueryParam, and fillJson writes only its
 * expressId as "express_id". Subclasses such as the return and supplier queries differ solely in
 * the endpoint their createObservable calls.
 */
package com.caltarel.http.protocol.expressquery

import com.caltarel.bean.param.ExpressQueryParam
import com.caltarel.http.base.BaseProtocol2
import org.json.JSONObject

/**
 * @描述 快递查询信息获取协议
 */
abstract class ExpressQueryProtocol<T> : BaseProtocol2<T> {

    companion object {}

    /**
     * 快递查询参数
     */
    private val expressQueryParam: ExpressQueryParam

    constructor(param: ExpressQueryParam):super(){
        this.expressQueryParam=param
    }

    override fun fillJson(json: JSONObject) {
        json.put("express_id", expressQueryParam.expressId)
    }

}
