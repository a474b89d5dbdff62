/*
 * Lets the user turn a photo in quarter turns, then finds four crop corners on the turned copy off
 * the main thread. animateRotation only animates the view and lowers rotation. saveRotateToCrop
 * reads rotation and originalBitmap, rotates on an io thread, runs PhotoSeg.findCorners and hands
 * four Points to the view on the main thread. The latest sticky ElecUploadRequestParam is taken
 * from EventBus while the presenter is registered. Set originalBitmap before saveRotateToCrop, and
 * call release last.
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
import com.caltarel.mvp.contract.order.upload.ICorpHandleContract
import com.caltarel.utils.ImageUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CorpHandlePresenter constructor(view: ICorpHandleContract.View) : BasePresenter<ICorpHandleContract.View>(view) {
    var originalBitmap: Bitmap? = null
    var rotatedBitmap: Bitmap? = null
    var uploadParam: ElecUploadRequestParam? = null
    var photo: Photo? = null
    var isHandled: Boolean = false
    var isRotated: Boolean = false
    /**
     * Net quarter turns, which only decrease here (0, -1, -2…); saveRotateToCrop reads it as
     * rotation * 90 degrees.
     */
    var rotation: Int = 0

    private var corners: IntArray? = null

    /**
     * Kept so release can dispose the running corner search.
     */
    private var disposable: Disposable? = null

    init {
        // Because the subscriber is sticky, registering also delivers any ElecUploadRequestParam
        // posted earlier.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Built on first use, normally inside the corner search on an io thread.
     */
    val photoSeg by lazy { PhotoSeg() }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscribeElecUploadParam(param: ElecUploadRequestParam) {
        uploadParam = param
    }

    fun animateRotation(image_handled: ImageView) {
        // Turns the view back a quarter turn and swaps its scale between the width/height ratio and 1
        val startRotation = (90 * (rotation--)).toFloat()
        // Parity is checked after the decrement. From 0, startRotation is 0, rotation becomes -1
        // and -1 % 2 is -1, so the view scales from 1 to width/height while it turns from 0 to
        // -90. The next call starts at -90, reaches -2 and scales back to 1.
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
        // originalBitmap must be non-null, since RxJava 2's just rejects null and the failure
        // would end in onError.
        disposable = Observable.just<Bitmap>(originalBitmap)
                .flatMap {
                    // Kotlin's % keeps the sign, so -4 and -8 also land here. A mutable copy keeps
                    // rotatedBitmap a separate bitmap from originalBitmap, and release recycles
                    // each one.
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
                    // findCorners must return at least eight values, read as x,y pairs. A shorter
                    // or null result ends in onError.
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
                .subscribeWith(object : DisposableObserver<Array<Point>>() {
                    override fun onNext(t: Array<Point>) {
                        handlePoints(t)
                    }

                    override fun onComplete() {
                        rootView.hideLoading()
                    }

                    private fun handlePoints(t: Array<Point>) {
                        rootView.showCropPoints(t)
                        isHandled = true
                    }

                    override fun onError(e: Throwable) {
                        rootView.hideLoading()
                        rootView.showErrorToast("图片处理失败，请稍后重试")
                    }

                })
    }

    fun release() {
        // Disposing first keeps results from reaching the view after release.
        disposable?.dispose()
        disposable = null
        ImageUtils.recycleBitmap(originalBitmap)
        originalBitmap = null
        ImageUtils.recycleBitmap(rotatedBitmap)
        rotatedBitmap = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
