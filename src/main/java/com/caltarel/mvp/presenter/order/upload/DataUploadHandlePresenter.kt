/*
 * Turns a photo by quarter turns in the view and, on request, rotates a copy of the original
 * bitmap to match and locates four handle corners on it in the background. rotation links the two
 * methods: animateRotation lowers it by one per call, and saveRotateToCrop turns the bitmap by
 * rotation * 90 degrees before calling PhotoSeg.findCorners. Results go to the view on the main
 * thread. ElecUploadRequestParam arrives as a sticky EventBus event until release unregisters the
 * presenter and recycles both bitmaps.
 */
package com.caltarel.mvp.presenter.order.upload

import android.graphics.Bitmap
import android.graphics.Point
import android.widget.ImageView

import com.example.photoseg.PhotoSeg
import com.nineoldandroids.animation.ObjectAnimator
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.Photo
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.upload.IDataUploadHandleContract
import com.caltarel.utils.ImageUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataUploadHandlePresenter constructor(view: IDataUploadHandleContract.View) : BasePresenter<IDataUploadHandleContract.View>(view) {
    var originalBitmap: Bitmap? = null
    var rotatedBitmap: Bitmap? = null
    var uploadParam: ElecUploadRequestParam? = null
    var photo: Photo? = null
    var isHandled: Boolean = false
    var isRotated: Boolean = false
    /**
     * Counts quarter turns downward from 0, so it is zero or negative after animateRotation calls.
     */
    var rotation: Int = 0

    private var corners: IntArray? = null
    /**
     * Created lazily, typically on the io thread that runs the corner search.
     */
    val photoSeg by lazy { PhotoSeg() }

    init {
        // Registration is skipped if already active. Being sticky, the subscription receives the
        // last posted parameter right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscribeElecUploadParam(param: ElecUploadRequestParam) {
        uploadParam = param
    }

    fun animateRotation(image_handled: ImageView) {
        // Turns the view back a quarter turn and swaps its scale between the width/height ratio and 1
        val startRotation = (90 * (rotation--)).toFloat()
        // The test uses the already decremented value. Example: rotation 1 gives startRotation 90,
        // becomes 0, and 0 % 2 == 0, so the scale goes from width/height back to 1 while the view
        // turns from 90 to 0.
        if (rotation % 2 == 0) {
            val scale = image_handled.measuredWidth * 1.0f / image_handled.measuredHeight
            ObjectAnimator
                    .ofFloat(image_handled, "scaleX", scale, 1f)
                    .setDuration(200)
                    .start()
            ObjectAnimator
                    .ofFloat(image_handled, "scaleY", scale, 1f)
                    .setDuration(200)
                    .start()
        } else {
            val scale = image_handled.measuredWidth * 1.0f / image_handled.measuredHeight
            ObjectAnimator
                    .ofFloat(image_handled, "scaleX", 1f, scale)
                    .setDuration(200)
                    .start()
            ObjectAnimator
                    .ofFloat(image_handled, "scaleY", 1f, scale)
                    .setDuration(200)
                    .start()
        }

        ObjectAnimator
                .ofFloat(image_handled, "rotation", startRotation, startRotation - 90)
                .setDuration(200)
                .start()
    }

    // Rotates the original bitmap by the current rotation, then finds the four crop corners on it
    fun saveRotateToCrop() {
        // A null originalBitmap is rejected by RxJava 2's just and reaches onError with the toast.
        Observable.just<Bitmap>(originalBitmap)
                .flatMap {
                    // Negative multiples of four also match, because Kotlin's % keeps the sign.
                    // The mutable copy gives rotatedBitmap its own bitmap, separate from
                    // originalBitmap.
                    if (rotation % 4 == 0) {
                        rotatedBitmap = it.copy(it.config, true)
                    } else {
                        rotatedBitmap = ImageUtils.rotateBitmap(it, (rotation * 90).toFloat())
                    }
                    Observable.just<Bitmap>(rotatedBitmap)
                }
                .flatMap {
                    corners = photoSeg.findCorners(it)
                    Observable.just<IntArray>(corners)
                }
                .flatMap {
                    // The flat array is read as x,y pairs. Fewer than eight values or a null
                    // result fail into onError.
                    Observable.just(
                            arrayOf(
                                    Point(it[0], it[1]),
                                    Point(it[2], it[3]),
                                    Point(it[4], it[5]),
                                    Point(it[6], it[7])
                            )
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Array<Point>>() {
                    override fun onNext(t: Array<Point>) {
                        handlePoints(t)
                    }

                    override fun onComplete() {
                        rootView.hideLoading()
                    }

                    // isHandled is set only here, after the view has received the points.
                    private fun handlePoints(t: Array<Point>) {
                        rootView.showHandlePoints(t)
                        isHandled = true
                    }

                    override fun onError(e: Throwable) {
                        rootView.hideLoading()
                        rootView.showErrorToast("图片处理失败，请稍后重试")
                    }

                })

    }

    fun release() {
        // Both bitmaps are recycled and their fields cleared, so the presenter cannot reuse them.
        // Unregistering stops further parameter events.
        ImageUtils.recycleBitmap(originalBitmap)
        originalBitmap = null
        ImageUtils.recycleBitmap(rotatedBitmap)
        rotatedBitmap = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
