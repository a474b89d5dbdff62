/*
 * One district in the province/city/district tree, with code, name and zip code; the two-argument
 * constructor leaves code at 0, and toString leaves out zipcode.
 */
package com.caltarel.bean.result.address

import java.io.Serializable

/**
 * 国内省市区信息--区信息
 */
class ContriesModel : Serializable {

    var code: Int = 0//地区id
    var name: String = ""//地区名字
        set(value) {
            field = value
        }

    var zipcode: String = ""//邮编

    constructor()

    constructor(name: String, zipcode: String) {
        this.name = name
        this.zipcode = zipcode
    }

    override fun toString(): String {
        return "ContriesModel [code=$code, name=$name]"
    }
}
