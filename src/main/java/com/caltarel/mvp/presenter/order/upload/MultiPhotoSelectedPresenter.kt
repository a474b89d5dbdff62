/*
 * Handles the screen where several picked photos are paged through, rotated, cropped, deleted and
 * then uploaded one after another. The page listener and `animateRotation` keep `currentPhotoId`,
 * `rotationCount` and `hashMapRotate` in step, so each photo keeps its own pending quarter turns.
 * `confirmUploadPhotoList` applies those turns, uploads each file and submits it with the sticky
 * `ElecUploadRequestParam` received over EventBus. Successfully submitted photos build up in
 * `successUploadedPhotoList`, which is posted back on completion or on a confirmed back press.
 */
package com.caltarel.mvp.presenter.order.upload

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import com.nineoldandroids.animation.ObjectAnimator
import com.caltarel.R
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.Photo
import com.caltarel.http.protocol.user.upload.ApplicantCancelVisaElecSubmitProtocol
import com.caltarel.http.protocol.user.upload.ApplicantRejectVisaElecSubmitProtocol
import com.caltarel.http.protocol.user.upload.ElecSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.OssUploadModel
import com.caltarel.mvp.OssUploadParam
import com.caltarel.mvp.contract.order.upload.IMultiPhotoSelectedContract
import com.caltarel.ui.activity.dataupload.CorpHandleActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.ImageUtils
import com.caltarel.utils.Md5
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MultiPhotoSelectedPresenter(view: IMultiPhotoSelectedContract.View)
    : BasePresenter<IMultiPhotoSelectedContract.View>(view) {
    /**
     * Shared by every method here; most of them treat null as "nothing to do", but the upload and
     * page callbacks force-unwrap it.
     */
    var photoList: ArrayList<Photo>? = null
    var currentPhotoId: Int = 0
    /**
     * Quarter-turn count for the photo on screen. It only goes down, so every stored turn is zero
     * or negative.
     */
    var rotationCount = 0
    var uploadParam: ElecUploadRequestParam? = null
    val successUploadedPhotoList: ArrayList<Photo> by lazy {
        ArrayList<Photo>()
    }
    /**
     * Pending quarter turns keyed by photo id. An entry is removed once the turn is applied to
     * that photo's file during upload.
     */
    val hashMapRotate = HashMap<Int, Int>()
    val pageChangeListener: ViewPager.OnPageChangeListener = object: ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Restores the selected page's turn count from the map, so returning to a rotated photo
        // continues from its saved angle.
        override fun onPageSelected(position: Int) {
            val photo = photoList!![position]
            rotationCount = hashMapRotate[photo.id] ?: 0
            currentPhotoId = photo.id
            rootView.showSelectedPhotos()
            rootView.hideSelectedPhotos()
        }
    }

    /**
     * Registering at construction lets the sticky upload-param event be delivered at once, even if
     * it was posted before this presenter existed.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * `indexOfFirst` gives -1 when no id matches; 0 is returned only when the list is null.
     */
    fun findCurrentPhotoIndex(): Int {
        return photoList?.indexOfFirst { it.id == currentPhotoId }?: 0
    }

    fun indexOfPhoto(photo: Photo): Int {
        return photoList?.indexOf(photo) ?: 0
    }

    fun startCorpHandleActivity() {
        if(photoList == null){
            return
        }
        var currentIndex = findCurrentPhotoIndex()
        if(photoList!!.size<=0||currentIndex>photoList!!.size-1){
            return
        }
        // Copies the pending turns onto the photo so the crop screen receives the same orientation
        // the user sees.
        photoList!![currentIndex].rotate = hashMapRotate[photoList!![currentIndex].id]?: 0
        CorpHandleActivity.start(rootView.context as Activity, photoList!![currentIndex], CorpHandleActivity.Type.MULTI_NEW, 4132)
    }

    /**
     * Without a received upload param nothing happens. `concatMap` runs one photo at a time:
     * decode at up to 1080px, rotate by 90 degrees per stored turn (-3 turns gives -270), save
     * under a hashed time-based name, switch `filepath` to the cached copy, upload, then submit.
     */
    fun confirmUploadPhotoList(){
        val param = uploadParam ?: return
        EventBus.getDefault().post(ResultEvent<Any?>(12))
        rootView.showLoadingToast("图片上传中...\n1/${photoList!!.size}")
        // Index shared by the stages. It advances only in `doOnNext`, after a submit emits, so
        // `pos` also counts the photos that have gone through.
        var pos = 0
        Observable.range(0, photoList!!.size)
                .concatMap {
                    val model = photoList!![pos]
                    val photoBitmap1 = ImageUtils.decodeFileSampled(model.filepath, 1080, 1080)
                    val photoBitmap2 = ImageUtils.rotateBitmap(photoBitmap1, 90 * (hashMapRotate[model.id]?: 0).toFloat())
                    Model.getInstance().saveBitmap(photoBitmap2,"${Md5.md5Hex(Date().time.toString() + "")!!.substring(0,20)}.jpg")
                    model.filepath = Model.getInstance().bitmapCachePath
                    hashMapRotate.remove(model.id)
                    return@concatMap Observable.just(OssUploadModel.upload(OssUploadParam(model.filepath)))
                }
                .concatMap {
                    // The second value of the upload result is used as the object key for the
                    // submit request.
                    param.objKey = it.second
                    // `pagerType` 1 and 2 pick their own protocols; 0 and any other value use the
                    // plain submit.
                    when (param.pagerType) {
                        0 -> {
                            return@concatMap ElecSubmitProtocol(param).createObservable()
                        }
                        1 -> {
                            return@concatMap ApplicantCancelVisaElecSubmitProtocol(param).createObservable()
                        }
                        2 -> {
                            return@concatMap ApplicantRejectVisaElecSubmitProtocol(param).createObservable()
                        }
                        else -> {
                            return@concatMap ElecSubmitProtocol(param).createObservable()
                        }
                    }
                }
                .doOnNext {
                    // `param.pos` advances together with the local counter, so the next submit
                    // carries the next position.
                    successUploadedPhotoList.add(photoList!![pos])
                    pos++
                    param.pos++
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Serializable>() {
                    override fun onStart() {
                        super.onStart()
                        rootView?.showLoadingToast("图片上传中...\n1/${photoList!!.size}")
                    }

                    // Runs only after every photo has been submitted. The uploaded list goes out
                    // with the event, and the screen closes one second later so the success toast
                    // stays visible.
                    override fun onComplete() {
                        rootView?.let { view ->
                            view.showSuccessToast("图片上传成功")
                            // 把已上传的照片随事件发出
                            val event = ResultEvent<Any?>(51)
                            event.obj = successUploadedPhotoList
                            EventBus.getDefault().post(event)
                            Observable.timer(1, TimeUnit.SECONDS)
                                    .subscribe { view.finish() }
                        }
                    }

                    override fun onNext(t: Serializable) {
                        // After each submit `pos` already counts the photos done, so the second
                        // emission of three shows 2/3.
                        rootView?.showLoadingToast("图片上传中...\n${pos}/${photoList?.size ?: 1}")
                    }

                    override fun onError(e: Throwable) {
                        rootView?.let {
                            // remove all success uploaded photo
                            photoList?.removeAll(successUploadedPhotoList)
                            it.showErrorToast("${photoList?.size ?: 1}张上传失败，请再试试")
                            it.refreshSelectedPhotos()
                        }
                    }
                })
    }

    /**
     * Matches the edited result back by id and replaces only its file path. An empty or null list
     * produces an error toast instead.
     */
    fun handleEditedPhoto(data: Intent?) {
        val photoSave = data?.getSerializableExtra("photo_save") as? Photo
        if (photoSave != null) {
            if (photoList != null) {
                if (photoList!!.isNotEmpty()) {
                    for (photoOrigin in photoList!!) {
                        if (photoSave.id == photoOrigin.id) {
                            photoOrigin.filepath = photoSave.filepath
                        }
                    }
                } else {
                    rootView.showErrorToast("图片处理失败")
                }
            } else {
                rootView.showErrorToast("图片处理失败")
            }

            rootView.refreshSelectedPhotos()
        }
    }

    /**
     * If the list becomes empty, the screen closes after one second.
     */
    fun deletePhoto() {
        photoList?.let {
            val index = findCurrentPhotoIndex()
            it.removeAt(index)
            rootView.showSuccessToast("删除成功")
            if (it.isEmpty()) {
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribe { rootView.finish() }
            } else {
                // Keeps the same slot selected when possible. For example, removing index 2 of
                // three photos leaves size 2, so the new last photo is selected.
                currentPhotoId = if (index < it.size) it[index].id else it.last().id
                rootView.refreshSelectedPhotos()
            }
        }
    }

    /**
     * Undoes the registration made in `init`, so EventBus no longer holds this presenter after the
     * view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Confirming still posts whatever has
     * already been uploaded before closing the screen.
     */
    fun showBackConfirmDialog() {
        val nativeDialog = PdvDialog.PdvDialogBuilder(rootView.context)
                .title(R.string.tip)
                .content("返回上一步将不保存所有照片及修改，确定返回吗？")
                .cancelClickListener("再想想")
                .confirmClickListener("确定返回") { dialog ->
                    val event = ResultEvent<Any?>(51)
                    event.obj = successUploadedPhotoList
                    EventBus.getDefault().post(event)
                    rootView.finish()
                }
        nativeDialog.canOutSizeClickCancel(false)
        nativeDialog.show()
    }

    /**
     * The angle is taken before the decrement. From 0 it animates 0 to -90 and stores -1. Kotlin's
     * `%` keeps the sign, so -1 % 2 is -1 and the odd branch scales from 1 to the width/height
     * ratio, while -2 scales back to 1.
     */
    fun animateRotation(imageHandled: View, view: View, id: Int) {
        val angle = (rotationCount--) * 90
        var ratio = 1F
        if (rotationCount % 2 == 0) {
            ratio = imageHandled.measuredWidth * 1.0f / imageHandled.measuredHeight
            ObjectAnimator.ofFloat(imageHandled, "scaleX", ratio, 1F).setDuration(200).start()
            ObjectAnimator.ofFloat(imageHandled, "scaleY", ratio, 1F).setDuration(200).start()
        } else {
            ratio = imageHandled.measuredWidth * 1.0f / imageHandled.measuredHeight
            ObjectAnimator.ofFloat(imageHandled, "scaleX", 1F, ratio).setDuration(200).start()
            ObjectAnimator.ofFloat(imageHandled, "scaleY", 1F, ratio).setDuration(200).start()
        }
        ObjectAnimator.ofFloat(imageHandled, "rotation", angle.toFloat(), (angle - 90).toFloat()).setDuration(200).start()
        ObjectAnimator.ofFloat(view, "rotation", angle.toFloat(), (angle - 90).toFloat()).setDuration(200).start()
        hashMapRotate[id] = rotationCount
    }

    /**
     * Sticky delivery on the main thread gives a late-registered presenter the most recently
     * posted param.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun subscribeElecUploadParam(param: ElecUploadRequestParam) {
        uploadParam = param
    }

    companion object
}
