/*
 * Declares a quiz view that shows a quiz by id and a continent country query.
 */
package com.caltarel.mvp.contract.qa

import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.mvp.BaseView

/**
 * QuizContract
 */
interface QuizContract{

    interface IView : BaseView{

        fun showQuizById(id : Long)

        fun showQuizCountries(countryQuery : ContinentVisaCountryQuery)
    }

}
