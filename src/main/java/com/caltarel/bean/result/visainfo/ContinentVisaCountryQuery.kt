/*
 * Carries a list of QaContinent entries and a list of hot Country entries, both mutable and empty
 * by default.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every constructor parameter has a default, so on the JVM a no-argument constructor also exists.
 */
class ContinentVisaCountryQuery(
    @SerializedName("continent")
    var continentList: MutableList<QaContinent> = arrayListOf(),

    @SerializedName("hot_country")
    var hotCountryList: MutableList<Country> = arrayListOf()
) : Serializable
