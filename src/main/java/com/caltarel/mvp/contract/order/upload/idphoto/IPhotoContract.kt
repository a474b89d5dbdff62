/*
 * Declares an ID-photo view that shows a photo by id or URL, reports upload success with a code,
 * hides progress, resets, and opens a picker.
 */
package com.caltarel.mvp.contract.order.upload.idphoto

import com.caltarel.mvp.BaseMvpFragView

/**
 * Function: 证件照
 */
interface IPhotoContract{

    interface IView : BaseMvpFragView{

       fun showPhotoById(id : Long)

        fun showPhotoUrl(url : String)

        fun showUploadResult(isSuccess : Boolean, code : Int)

        fun hidePhotoProgress()

        fun resetPhotoView()

        fun showPhotoPicker()

    }



}
