/*
 * An Android screen that lists applicant archives held in ArchivesListPresenter.archivesList and
 * lets the user add, open and delete them. The presenter owns that list; the adapter, the event
 * handlers and the dialogs all read or change that same list object. After a handler changes it,
 * refreshArchivesView redraws the adapter. Pull-to-refresh and reload ask the presenter to fetch
 * again, and showArchivesList stops the refresh spinner. The activity registers with EventBus when
 * it is constructed and unregisters in onDestroy; between those two points the @Subscribe methods
 * receive add, click, update, expiry and photo events on the main thread.
 */
package com.caltarel.ui.activity.archives

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.event.DMArchivesUpdateInfoEvent
import com.caltarel.bean.event.ExpireStatusTipEvent
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.mvp.contract.archives.IArchivesListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.ArchivesListPresenter
import com.caltarel.mvp.presenter.PhotoPresenter
import com.caltarel.ui.adapter.archive.ArchivesListAdapter
import com.caltarel.ui.dialog.AddArchivesDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.MarkedWordsView
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout
import com.caltarel.utils.ThreadUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：申请人列表容器页
 */
class DMArchivesListAct : BaseLoadViewActivity(), IArchivesListContract.View {

    // adapter委托
    private val mArchivesListAdapter: ArchivesListAdapter by lazy {
        // The adapter is built on first use. That first use happens in refreshArchivesView after
        // the null check, so it wraps the list the presenter holds at that moment. It also
        // attaches the layout manager and the adapter to the RecyclerView.
        findViewById<RecyclerView>(R.id.archives_list_recycler).layoutManager = LinearLayoutManager(cnt)
        ArchivesListAdapter((presenter as ArchivesListPresenter).archivesList).apply {
            setEmptyView(createEmptyView())
            findViewById<RecyclerView>(R.id.archives_list_recycler).adapter = this
        }
    }

    private val mAddArchivesDialog: AddArchivesDialog by lazy {
        AddArchivesDialog(cnt)
    }

    /**
     * Registration happens when the instance is constructed, not in onCreate. The isRegistered
     * check guards against registering twice, which EventBus rejects with an exception.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    // 创建presenter
    override fun createPresenter(): ArchivesListPresenter {
        return ArchivesListPresenter(this)
    }

    // 刷新列表
    override fun onRetry() {
        // Redraws from the cached list, or falls back to initData2 when nothing has been loaded
        // yet.
        this.refreshArchivesView()
    }

    // 请求档案列表
    override fun reload() {
        (presenter as ArchivesListPresenter).getOnPauseCallbackList2()
    }

    // 初始化视图
    override fun loadData() {
        findViewById<TitleBarView>(R.id.base_load_title_bar).setTitleText("申请人资料")
        // Pulling down asks the presenter to fetch again. Returning false from load-more means the
        // list only supports pull-to-refresh.
        findViewById<PdvRefreshLayout>(R.id.archives_list_refreshview).setDelegate(object : BGARefreshLayout.BGARefreshLayoutDelegate {
            override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
                (presenter as ArchivesListPresenter).getOnPauseCallbackList2()
            }

            override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
                return false
            }
        })
        // This button and the button in the empty view open the same lazily created dialog.
        findViewById<Button>(R.id.add_archives_btn).setOnClickListener {
            showAddArchivesDialog()
        }
    }

    // 空视图
    private fun createEmptyView(): View {
        val emptyView = View.inflate(cnt, R.layout.empty_no_archives_applicant, null)
        emptyView.findViewById<View>(R.id.empty_view_add_archives_btn).setOnClickListener { v -> showAddArchivesDialog() }
        return emptyView
    }

    // 结束刷新
    override fun showArchivesList() {
        // Posted through ThreadUtils so the refresh layout is touched on the UI thread, whichever
        // thread calls this.
        ThreadUtils.runOnUiThread(Runnable { findViewById<PdvRefreshLayout>(R.id.archives_list_refreshview).endRefreshing() })
    }

    // 刷新申请人列表
    private fun refreshArchivesView() {
        // A null list means nothing has been loaded yet, so initData2 runs. An empty list is a
        // loaded list: the adapter shows its empty view, and the hint and add button are hidden
        // because the empty view has its own add button.
        if ((presenter as ArchivesListPresenter).archivesList == null) {
            initData2()
            return
        }
        (presenter as ArchivesListPresenter).archivesList?.apply {
            with(mArchivesListAdapter) {
                setNewData(this@apply)
                if (this@apply.isEmpty()) {
                    findViewById<MarkedWordsView>(R.id.archives_list_mwv).visibility = View.GONE
                    findViewById<Button>(R.id.add_archives_btn).visibility = View.GONE
                } else {
                    findViewById<MarkedWordsView>(R.id.archives_list_mwv).visibility = View.VISIBLE
                    findViewById<Button>(R.id.add_archives_btn).visibility = View.VISIBLE
                }
            }
        }

    }

    // 同名申请人确认
    override fun onAddArchivesConfirmed(dmArchives: DMArchives, addArchivesDialog: AddArchivesDialog) {
        // The message names the passport number first, then the ID number, and otherwise neither.
        // For example, with an empty passport and idNo "123", the text ends with
        // "，身份证号为123，是否为同一人？". "否" means a different person, so the entry is still added. "是"
        // means the same person, so only the name field is cleared. Taps outside are set not to
        // cancel.
        PdvDialog.PdvDialogBuilder(cnt)
                .title("申请人确认")
                .content("列表已有姓名为${dmArchives.fullName}的申请人${
                if (!TextUtil.isEmpty(dmArchives.passportNumber))
                    "，护照号为${dmArchives.passportNumber}"
                else
                    if (!TextUtil.isEmpty(dmArchives.idNo)) "，身份证号为${dmArchives.idNo}" else ""
                }，是否为同一人？")
                .cancelClickListener("否") { dialog ->
                    (presenter as ArchivesListPresenter).archivesList?.apply {
                        (presenter as ArchivesListPresenter).addArchivesEntry(cnt, this@apply, dmArchives, addArchivesDialog)
                    }
                }.confirmClickListener("是") { dialog -> addArchivesDialog.clearArchivesNameEdittext() }
                .canOutSizeClickCancel(false)
                .create().show()
    }

    // 显示添加档案对话框
    private fun showAddArchivesDialog() {
        mAddArchivesDialog.show()
    }

    // 订阅添加档案事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAddArchivesEvent(event: AddArchivesDialog.AddArchivesEvent) {
        (presenter as ArchivesListPresenter).archivesList?.apply {
            (presenter as ArchivesListPresenter).addArchivesByName(cnt, event.archivesName, this, event.dialog)
        }
    }

    // 订阅档案点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeArchivesEvent(event: DMArchivesItem.ArchivesItemClickEvent) {
        // CLICK opens the detail page. CONFIRM_DELETE removes the item from the presenter's list
        // and passes along the view that was clicked.
        when (event.getClickType()) {
            DMArchivesItem.ArchivesItemClickEvent.ClickEventType.CLICK -> {
                (presenter as ArchivesListPresenter).openArchivesDetail(cnt, event.getArchives())
            }
            DMArchivesItem.ArchivesItemClickEvent.ClickEventType.CONFIRM_DELETE -> {
                (presenter as ArchivesListPresenter).archivesList?.apply {
                    (presenter as ArchivesListPresenter).deleteArchives(cnt, this@apply, event.getArchives(), event.getClickView())
                }
            }
        }
    }

    // 订阅更新档案列表信息事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUpdateArchivesListInfoEvent(event: DMArchivesUpdateInfoEvent) {
        (presenter as ArchivesListPresenter).archivesList?.apply {
            // event.type carries the archivesId. When no archive matches, the return exits the
            // whole subscriber, because apply is inline, so no redraw happens.
            var targetArchive = find { it.archivesId == event.type } ?: return
            // A field is changed only when TextUtil.isEmpty returns false for the new value; otherwise
            // the old value stays.
            if (!TextUtil.isEmpty(event.value)) {
                targetArchive.fullName = event.value
            }
            if (!TextUtil.isEmpty(event.extra)) {
                targetArchive.passportNumber = event.extra
            }
            if (!TextUtil.isEmpty(event.text)) {
                targetArchive.idNo = event.text
            }
            // Fields were changed in place on the shared list, so the adapter only needs to be
            // redrawn.
            refreshArchivesView()
        }
    }

    //档案到期状态提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeExpireStatusTipEvent(event: ExpireStatusTipEvent) {
        // Here position carries the archivesId. The events posted by markArchivesExpired and
        // markArchivesNotExpired have this same type and also arrive here; they set no position.
        if (event.position == -1) return
        (presenter as ArchivesListPresenter).archivesList?.apply {
            // Only the first archive with a matching id is updated.
            for (archive in this) {
                if (archive.archivesId == event.position) {
                    archive.expireStatus = event.status
                    break
                }
            }
            // The global flag follows the whole list. Statuses [0,1,0] mark it expired; [0,0] or
            // an empty list mark it not expired.
            if (this.any { it.expireStatus == 1 }) {
                markArchivesExpired()
            } else {
                markArchivesNotExpired()
            }
        }
        onRefresh()
    }






    // 订阅更新档案证件照成功的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUpdateArchivesIdPhotoSuccessEvent(event: PhotoPresenter.UpdateArchivesIdPhotoSuccessEvent) {
        // The adapter is null until the lazy adapter has been created, and then nothing happens.
        // Every item with the matching id gets the new photo path.
        findViewById<RecyclerView>(R.id.archives_list_recycler).adapter?.apply {
            (this as ArchivesListAdapter).data.filter {
                it.archivesId == event.archivesId
            }.forEach {
                it.destPhoto = event.photoPath
            }
            this.notifyDataSetChanged()
        }
    }

    private fun markArchivesExpired() {
        // Stores the expired flag (1 or 0) in DataManager.otherConfigManager and broadcasts the
        // same status to other subscribers.
        DataManager.otherConfigManager.expired = 1
        val expireStatusTipEvent = ExpireStatusTipEvent()
        expireStatusTipEvent.status = 1
        EventBus.getDefault().post(expireStatusTipEvent)

    }

    private fun markArchivesNotExpired() {
        DataManager.otherConfigManager.expired = 0
        val expireStatusTipEvent = ExpireStatusTipEvent()
        expireStatusTipEvent.status = 0
        EventBus.getDefault().post(expireStatusTipEvent)
    }

    /**
     * Pairs with the registration in init so that EventBus no longer delivers events to a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.content_archives_list
    }

    companion object {
        /**
         * starter
         */
        @JvmStatic
        fun start(context: Context) {
            // Only needs a Context; no extras are passed, because the list is fetched by the
            // presenter.
            val intent = Intent(context, DMArchivesListAct::class.java)
            context.startActivity(intent)
        }
    }
}
