/*
 * One province in the province/city/district tree, holding its cities plus two client-side values:
 * a selection flag and a sort index. compareTo orders provinces by index ascending, so sorting a
 * list follows the assigned indexes and ignores code and name.
 */
package com.caltarel.bean.result.address

import java.io.Serializable

/**
 * 国内省市区信息--省信息
 */
class ProvinceModel : Serializable, Comparable<ProvinceModel> {

    var isSelected: Boolean = false //Item是否被选中
    var code: Int = 0 //编号
    var name: String = "" //省名字
    var cityList: List<CityModel>? = null //城市
    /**
     * Stays -1 until the client assigns an order; every unassigned province sorts before those
     * with indexes of 0 or more.
     */
    var index = -1 //索引初始值

    constructor()

    constructor(code: Int, name: String) {
        this.code = code
        this.name = name
    }

    constructor(name: String, cityList: List<CityModel>) {
        this.name = name
        this.cityList = cityList
    }

    override fun toString(): String {
        return "ProvinceModel{" +
                "isSelected=" + isSelected +
                ", code=" + code +
                ", name='" + name + '\'' +
                ", cityList=" + cityList +
                ", index=" + index +
                '}'
    }

    override fun compareTo(other: ProvinceModel): Int {
        // Negative when this index is smaller; for example, index 2 against 5 gives -3, so index 2
        // sorts first.
        return this.index - other.index
    }
}
