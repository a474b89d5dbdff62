/*
 * Index-bar bean holding a mutable country list that starts empty and is filled by callers.
 */
package com.caltarel.bean.result.visainfo

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexBean

class MapCountry() : BaseIndexBean() {
    val countries: MutableList<Country> = mutableListOf()
}
