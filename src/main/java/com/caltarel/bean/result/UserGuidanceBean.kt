/*
 * Gson fills these Serializable classes from the guidance answer. Lists and strings start empty,
 * so a key missing from the JSON leaves an empty value. Steps and service pages are both
 * GuidancePage objects, read through UserGuidanceVpInterface.
 */
package com.caltarel.bean.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Answer of app/guide_query: the guidance types with their procedures, the steps of each
 * procedure, and the app's service pages.
 */
class UserGuidanceBean : Serializable {
    var types: List<TypesBean> = ArrayList()
    var procedures: List<ProceduresBeanX> = ArrayList()
    var app_services: List<GuidancePage> = ArrayList()

    class TypesBean : Serializable {
        var title: String = ""
        var background_image: String = ""
        var procedures: List<ProceduresBean> = ArrayList()

        class ProceduresBean : Serializable {
            var id: Int = 0
            var title: String = ""
            var description: String = ""
            // Uses ProceduresBeanX.StepsBean, so steps under a type and steps in the top-level
            // list are the same class.
            var steps: List<ProceduresBeanX.StepsBean> = ArrayList()
        }
    }

    class ProceduresBeanX : Serializable {
        var id: Int = 0
        var steps: List<StepsBean> = ArrayList()

        class StepsBean : GuidancePage()
    }

    /** One page of the guidance pager. */
    open class GuidancePage : UserGuidanceVpInterface, Serializable {
        /**
         * The private fields take the JSON keys title, description and icon; only the interface
         * getters read them.
         */
        @SerializedName("title")
        private var pageTitle: String = ""
        @SerializedName("description")
        private var pageDescription: String = ""
        @SerializedName("icon")
        private var pageIcon: String = ""

        override fun getTitle(): String = pageTitle
        override fun getDescription(): String = pageDescription
        override fun getIcon(): String = pageIcon
    }
}
