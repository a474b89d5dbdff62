/*
 * Holds one photo's order id, id, file path and rotate value as a Serializable object; toString
 * prints only id and filepath.
 */
package com.caltarel.bean.result

import java.io.Serializable

class Photo : Serializable
{
    //所属于的订单id
    var userOrderId: Int = 0

    //图片id
    var id: Int = 0

    //照片文件路径
    var filepath: String = ""

    var rotate: Int = 0

    override fun toString(): String
    {
        return "Photo{" +
                "id=" + id +
                ", filepath='" + filepath + '\'' +
                '}'
    }
}
