/*
 * Holds one visa type's details as Gson reads them from the snake_case JSON keys given by each
 * SerializedName, including lists of attribute and handling-way title/content pairs and
 * recommended products. Because the class has a no-arg constructor, any key missing from the JSON
 * keeps its default: empty strings, a zero id and null lists.
 */
package com.caltarel.bean.result.visainfo.visastrategy

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.HandleWay
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.VisaAttr
import java.io.Serializable
import java.util.ArrayList

class Information : Serializable
{
    @SerializedName("visa_type_id")
    var visaTypeId: Int = 0
    @SerializedName("visa_type")
    var typeName = ""
    @SerializedName("basic_desc")
    var basicDesc = ""
    @SerializedName("attention")
    var attention = ""
    @SerializedName("open_port")
    var openPort = ""
    @SerializedName("open_city")
    var openCity = ""
    @SerializedName("visa_attr")
    var visaAttrList: ArrayList<VisaAttr>? = null
    @SerializedName("handle_way")
    var handleWayList: ArrayList<HandleWay>? = null
    @SerializedName("recommend_products")
    var recommendProductList: ArrayList<VisaProduct>? = null

    // Has no SerializedName key, so Gson can match it only by this field name; otherwise it is
    // filled in code.
    var recommendProductShowList:ArrayList<VisaProduct>?=null

    // Prints every field except recommendProductShowList.
    override fun toString(): String
    {
        return "Information(visaTypeId=$visaTypeId, typeName='$typeName', basicDesc='$basicDesc', attention='$attention', openPort='$openPort', openCity='$openCity', visaAttrList=$visaAttrList, handleWayList=$handleWayList, recommendProductList=$recommendProductList)"
    }


}
