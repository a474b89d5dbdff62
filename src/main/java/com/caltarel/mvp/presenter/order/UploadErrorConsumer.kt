/*
 * Turns any bitmap-saving error into a fixed storage-failure toast on the photo view, ignoring the
 * throwable's details.
 */
package com.caltarel.mvp.presenter.order

import com.caltarel.mvp.contract.order.upload.IHandleHeaderPhotoContract
import io.reactivex.functions.Consumer

class UploadErrorConsumer(private val view: IHandleHeaderPhotoContract.View) : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        showStorageError(throwable)
    }

    private fun showStorageError(e: Throwable?) {
        view.showErrorToast("图片存储失败")
    }
}
