/*
 * One city in the province/city/district tree, holding its code, name and an optional list of
 * districts; the two-argument constructor leaves code at 0.
 */
package com.caltarel.bean.result.address

import java.io.Serializable

/**
 * 国内省市区信息--市信息
 */
class CityModel : Serializable {

    var code: Int = 0 //编号
    var name: String ="" //城市名字
    var countriesList: List<ContriesModel>? = null //地区

    constructor()

    constructor(name: String, districtList: List<ContriesModel>) {
        this.name = name
        this.countriesList = districtList
    }

    override fun toString(): String {
        return "CityModel(code=$code, name='$name', countriesList=$countriesList)"
    }

}
