/*
 * Carries content to be shared: a share type code, a title, body text, an image and a URL. Text
 * fields default to empty strings and shareType to 0.
 */
package com.caltarel.bean.result.h5

import java.io.Serializable

/**
 * Describe:
 */

class ClientShare : Serializable {

    var shareType: Int = 0

    var title: String = ""

    var content: String = ""

    var image: String = ""

    var url: String = ""
    /**
     * Text fields are quoted in the output, while shareType is printed bare.
     */
    override fun toString(): String {
        return "ClientShare{" +
                "shareType=" + shareType +
                ", title='" + title + '\''.toString() +
                ", content='" + content + '\''.toString() +
                ", image='" + image + '\''.toString() +
                ", url='" + url + '\''.toString() +
                '}'
    }

}
