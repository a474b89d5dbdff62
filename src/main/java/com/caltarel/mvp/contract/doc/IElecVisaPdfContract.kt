/*
 * Defines a presenter that opens a PDF from a url with a Context supplied by the caller.
 */
package com.caltarel.mvp.contract.doc

import android.content.Context

interface IElecVisaPdfContract {
    interface Presenter{
        fun openPdf(context: Context,url:String)
    }
}
