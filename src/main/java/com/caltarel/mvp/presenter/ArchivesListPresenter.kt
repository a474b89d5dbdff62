/*
 * Manages the applicant archive list: it loads the list from the server, opens an archive's detail
 * screen, deletes archives and adds new ones. The query stores its result in archivesList. The
 * delete and add methods instead change whatever list the caller passes in, then ask the view to
 * redraw through onRefresh. Each request is started with executeWithLifecycle, and its subscriber
 * is registered through addDisposable2. Results, errors and loading states all reach the screen
 * only through rootView callbacks.
 */
package com.caltarel.mvp.presenter

import android.animation.Animator
import android.content.Context
import android.support.annotation.UiThread
import android.text.TextUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.archives.DMArchivesDelete
import com.caltarel.bean.result.archives.DMUserArchivesAdd
import com.caltarel.bean.result.user.DMArchivesBriefQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.DMArchivesBriefQueryProtocol
import com.caltarel.http.protocol.user.UserMaterialAddProtocol
import com.caltarel.http.protocol.user.delete.DMArchivesDeleteProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.archives.IArchivesListContract
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct
import com.caltarel.ui.activity.archives.DMArchivesItem
import com.caltarel.ui.dialog.AddArchivesDialog

/**
 * @描述 列表
 */
class ArchivesListPresenter(view: IArchivesListContract.View) : BasePresenter<IArchivesListContract.View>(view) {

    /*申请人列表*/
    var archivesList :MutableList<DMArchives>? = null


    /**
     * Any server data replaces the whole list before the view is told to show and redraw it. A
     * plain failure and the login-dialog path both fall back to initData2, so the screen is
     * initialised even when nothing was loaded.
     */
    fun getOnPauseCallbackList2() {
        val observer = DMArchivesBriefQueryProtocol().executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<DMArchivesBriefQuery>(rootView, false) {
                override fun success(data: DMArchivesBriefQuery) {
                    archivesList = data.archivesList
                    rootView.showArchivesList()
                    rootView.onRefresh()
                }
                override fun failure(apiError: ApiErrorModel) {
                    rootView.showErrorToast(apiError.message)
                    rootView.initData2()
                }
                override fun onAfterShowLoginDialog(error: ApiErrorModel) {
                    rootView.initData2()

                }
            })
        addDisposable2(observer)
    }
    /**
     * 打开申请人
     *
     * @param cnt      cnt
     * @param archives archives
     */
    fun openArchivesDetail(cnt: Context, archives: DMArchives) {
        DMApplicantArchivesDetailAct.start(cnt, archives)
    }

    /**
     * 删除档案
     *
     * @param cnt          cnt
     * @param archivesList archivesList
     * @param archives     archives
     * @param archivesItem archivesItem
     */
     fun deleteArchives(cnt: Context, archivesList: MutableList<DMArchives>, archives: DMArchives, archivesItem: DMArchivesItem) {
        // The loading toast stays up until the collapse animation ends on success, because
        // hideLoading is called only from onAnimationEnd.
        rootView.showLoadingToast(R.string.loadingCN)
         val observer = DMArchivesDeleteProtocol(archives.archivesId).executeWithLifecycle()
             .subscribeWith(object : CommonSubscriber<DMArchivesDelete>(rootView, false) {
                override fun success(data: DMArchivesDelete) {
                    // The row is collapsed before the archive is taken out of the list. The list
                    // changes and onRefresh runs only when the animation ends.
                    archivesItem.animateCollapse(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animator: Animator) {
                            rootView.hideLoading()
                            removeArchivesFromList(archives, archivesList)

                        }

                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                        override fun onAnimationStart(animator: Animator) {}
                    })
                }
                override fun failure(apiError: ApiErrorModel) {

                    rootView.showErrorToast(apiError.message)
                }

            })
         addDisposable2(observer)
    }

    /**
     * 从list中移除档案
     *
     * @param archives archives
     * @param list     list
     */
    @UiThread
    private fun removeArchivesFromList(archives: DMArchives, list: MutableList<DMArchives>) {
        // Matching is by archivesId, not by object identity, and only the first match is removed.
        // For example, with ids [3, 7, 7] and a target id of 7, only index 1 goes. Removing inside
        // the loop is harmless because the loop breaks at once. If no id matches, the list stays
        // as it is, but onRefresh still runs.
        var i = 0
        while (i < list.size) {
            var each = list[i]
            if (each.archivesId == archives.archivesId) {
                list.remove(each)

                break
            }
            i++
        }
        rootView.onRefresh()
    }

    /**
     * 根据姓名添加档案
     *
     * @param cnt          cnt
     * @param archivesName archivesName
     * @param archivesList archivesList
     * @param dialog       dialog
     */
     fun addArchivesByName(cnt: Context, archivesName: String, archivesList: MutableList<DMArchives>, dialog: AddArchivesDialog) {
        // An empty name stops here with a toast and sends no request.
        if (TextUtil.isEmpty(archivesName)) {
            rootView.showErrorToast("请输入申请人姓名")
            return
        }
        // A name is a duplicate only if it equals an existing fullName exactly, letter case
        // included. In that case the existing archive and the dialog are handed to
        // onAddArchivesConfirmed, and nothing is uploaded.
        for (archives in archivesList) {
            if (TextUtils.equals(archives.fullName, archivesName)) {
                rootView.onAddArchivesConfirmed(archives,dialog)
                return
            }
        }
        // A name that is new is uploaded as a fresh DMArchives built from the name plus fixed
        // placeholder values.
        uploadArchives(archivesList, DMArchives(archivesName,-1,"","",0), dialog)
    }
    /**
     * 添加档案并上传
     *
     * @param dmArchives dmArchives
     */
    fun addArchivesEntry(cnt: Context, archivesList: MutableList<DMArchives>,dmArchives:DMArchives, dialog: AddArchivesDialog) {
        // This path skips the empty-name and duplicate checks done in addArchivesByName.
        uploadArchives(archivesList,dmArchives,dialog)
    }
    private fun uploadArchives(archivesList: MutableList<DMArchives>, archives: DMArchives, dialog: AddArchivesDialog?) {
        rootView.showLoadingToast(R.string.loadingCN)
        val observer = UserMaterialAddProtocol(archives).executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<DMUserArchivesAdd>(rootView, false) {
                override fun success(data: DMUserArchivesAdd) {
                    rootView.showSuccessToast("申请人信息添加成功")
                    val userMaterialId = data.userMaterialId
                    // The entry appended locally is rebuilt from the submitted fullName and the
                    // server's userMaterialId. Other fields of the submitted archives are not
                    // copied into it.
                    val newArchives = DMArchives(archives.fullName, -1, "", "", userMaterialId)
                    archivesList.add(newArchives)
                    // The dialog is cleared and dismissed only on success, so after a failure it
                    // stays open with the typed name.
                    if (dialog!=null) {
                        dialog.clearArchivesNameEdittext()
                        dialog.dismiss()
                    }
                    rootView.onRefresh()
                }
                override fun failure(apiError: ApiErrorModel) {
                    rootView.showErrorToast(apiError.message)
                }
            })
        addDisposable2(observer)

    }
}
