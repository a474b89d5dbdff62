/*
 * Describes a continent with an id, a name, picture, background and shading images, a country
 * total and a list of hot countries. totalCountry is read from the JSON as its own value and is
 * not counted from countryList.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Continent : Serializable {

    @SerializedName("continent_id")
    var continentId: Int = 0

    /**
     * These string types are inferred from their empty defaults.
     */
    @SerializedName("continent_name")
    var continentName = ""

    @SerializedName("continent_picture")
    var continentPicture = ""

    @SerializedName("continent_bkg")
    var continentBkg = ""

    @SerializedName("continent_shading_pic")
    var continentShadingPic = ""

    @SerializedName("total_country")
    var totalCountry: Int = 0

    /**
     * The property name differs from its JSON key hot_country, and the list is null when the key
     * is absent.
     */
    @SerializedName("hot_country")
    var countryList: List<Country>? = null


    /**
     * Omits the images and countries, for example Continent{continentId=1, continentName='Asia',
     * totalCountry=0}.
     */
    override fun toString(): String {
        return "Continent{" +
                "continentId=" + continentId +
                ", continentName='" + continentName + '\''.toString() +
                ", totalCountry=" + totalCountry +
                '}'.toString()
    }
}
