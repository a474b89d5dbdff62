/*
 * Continent group whose countries come from the JSON "country" array. countryList is null until
 * set, and isSelected is matched by field name.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QaContinent() : Serializable {
    @SerializedName("continent_name")
    var continentName: String = ""

    @SerializedName("country")
    var countryList: MutableList<Country>? = null

    var isSelected: Boolean = false

}
