/*
 * Open base class for results that carry a file path; toString prints the path in quotes.
 */
package com.caltarel.bean.result

import java.io.Serializable

/**
 * @describe  常用且有文件地址的接口返回结构
 */
open class Docs : Serializable {
    /**
     * filepath : 文件地址
     */
    var filepath: String = ""

    override fun toString(): String {
        return "Docs{" +
                "filepath='" + filepath + '\'' +
                '}'
    }
}
