/*
 * Shows the user's saved addresses in a pull-to-refresh list, in one of two modes taken from the
 * "functionType" extra: 1 manages addresses, 2 picks one and returns it to the caller. The
 * presenter loads and deletes addresses and calls back into showAddressList, refreshAddressList
 * and onDeleteSuccess. A long press stores the row in selectedPosition, which the edit/delete menu
 * and the delete confirmation later read. EventBus carries the remaining traffic: ResultEvent
 * codes trigger a reload or return an edited or added address, and an AddressEvent is posted after
 * a delete.
 */
package com.caltarel.ui.activity.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.event.AddressEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.AddressDeleteResult
import com.caltarel.mvp.contract.account.address.IAddressListContract
import com.caltarel.mvp.presenter.AddressListPresenter
import com.caltarel.ui.adapter.address.UserAddressAdapter
import com.caltarel.ui.dialog.ItemMenuDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.ItemMenuView.MenuItem
import com.caltarel.utils.ThreadUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.act_address_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc 地址列表界面
 */
class AddressListActivity : BaseLoadViewActivity(), IAddressListContract.View {
    /**
     * Row index of the last long-pressed item; only showMenuAt sets it, and the menu and delete
     * dialog both index addressList with it.
     */
    private var selectedPosition: Int = 0
    /**
     * The list last passed to showAddressList; null until the presenter delivers data, so each
     * handler that indexes it checks for null first.
     */
    private var addressList: MutableList<Address>? = null
    private var functionType: Int = 0
    /**
     * Address passed in by the caller in pick mode; showAddressList compares entries to it with
     * equals to choose the highlighted row.
     */
    private var selectedAddress: Address? = null
    /**
     * Kept from the moment the delete is confirmed, so onDeleteSuccess can post the deleted
     * address once the presenter reports success.
     */
    private var deletingAddress: Address? = null

    /**
     * 底部选择菜单:
     */
    private val menuDialog: ItemMenuDialog<Any> by lazy {
        // Built once on first access and reused for every later long press.
        val menuDialog = ItemMenuDialog<Any>(this)
        val menuItems = mutableListOf<MenuItem<Any>>()
        val item1 = MenuItem<Any>(EDIT_MENU_ITEM_ID, getString(R.string.address_selected_long_click_dialog_edit))
        val item2 = MenuItem<Any>(DELETE_MENU_ITEM_ID, getString(R.string.address_selected_long_click_dialog_delete))
        menuItems.add(item1)
        menuItems.add(item2)
        menuDialog.setItems(menuItems)
        menuDialog.setOnMenuListener(object : ItemMenuDialog.OnMenuListener {
            override fun onSelected(dialog: ItemMenuDialog<*>, item: MenuItem<*>) {
                val list = addressList
                if (list != null) {
                    // Acts on the last long-pressed row, so selectedPosition must still be a valid
                    // index into the current list.
                    val address = list[selectedPosition]
                    when (item.code) {
                        EDIT_MENU_ITEM_ID -> {
                            // postSticky keeps the address as the latest sticky event of its type,
                            // so it is still available after EditAddressActivity starts.
                            EventBus.getDefault().postSticky(address)
                            // Manage mode starts the editor plainly; pick mode uses the for-result
                            // variant.
                            if(functionType == 1)
                                EditAddressActivity.startEdit(this@AddressListActivity)
                            else
                                EditAddressActivity.startEditForResult(this@AddressListActivity)
                        }
                        DELETE_MENU_ITEM_ID -> {
                            createDeleteDialog().show()
                        }
                    }
                }
            }
        })
        menuDialog
    }

    init {
        // EventBus throws if one subscriber registers twice, hence the check; registration happens
        // at construction and is undone in onDestroy.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onRetry() {
        // Redisplays the presenter's cached list instead of refetching; toMutableList makes a new
        // list, but the Address objects in it are shared.
        showAddressList(presenter.getAddressList()?.toMutableList())
    }

    override fun reload() {
        super.reload()
        presenter.reloadAddressList()
    }

    override fun loadData() {
        super.loadData()
        address_refresh.setDelegate(refreshDelegate)
        address_list.layoutManager = LinearLayoutManager(cnt, RecyclerView.VERTICAL, false)
        address_list.adapter = addressSelectAdapter

        //设置标题显示具体值
        if(intent.getIntExtra("functionType", 1) == 1) {
            base_load_title_bar.setTitleText("地址管理")
        }else {
            base_load_title_bar.setTitleText("选择地址")
        }
    }

    override fun initListeners() {
        super.initListeners()

        add_address.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                launchAddAddressDialog()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.act_address_list
    }

    override fun getPresenter(): AddressListPresenter = super.getPresenter() as AddressListPresenter

    override fun createPresenter(): AddressListPresenter {
        return AddressListPresenter(this)
    }

    private val refreshDelegate = object : BGARefreshLayout.BGARefreshLayoutDelegate {
        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
            reloadAddressList()
        }

        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
            // Returning false turns off load-more; the whole list arrives in one load.
            return false
        }
    }

    private val addressSelectAdapter: UserAddressAdapter by lazy {
        //地址列表适配器
        val adapter = UserAddressAdapter(functionType, addressList)
        adapter.setOnItemClickListener { adapter, _, position ->
            //如果是选择类型则可以点击Item，如果是管理类型则不允许点击，此时只能进行长按操作
            if(functionType == 2) {
                finishWithAddressAt(position)
            }
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            //列表长按点击之后的回调
            showMenuAt(position)
            // Returning true consumes the long press so it is not also handled as a tap.
            true
        }
        adapter
    }

    private fun createDeleteDialog(): PdvDialog {
        // A new dialog is built for each delete request.
        val contentView = PdvDialog.PdvDialogBuilder(cnt).content(R.string.sure_delete_address).showCancelBtn(true).confirmClickListener(R.string.delete, object : PdvDialog.OnPdvDialogClickListener {
            override fun click(dialog: PdvDialog) {
                val list = addressList
                if (list != null) {
                    val address = list[selectedPosition]
                    deletingAddress = address
                    // The list is reloaded only after the presenter calls onDeleteSuccess.
                    presenter.deleteAddress(this@AddressListActivity, address.addressId)
                }
            }
        }).create()
        return contentView
    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        //获取被选择的地址（第一次确认要使用的地址）
        functionType = intent.getIntExtra("functionType", 1)
        selectedAddress = intent.getSerializableExtra("sEXTRA_USER_ADDRESS_SELECTED") as Address?
    }
    /**
     * 显示地址列表
     * @param list
     */
    private fun showAddressList(list: MutableList<Address>?) {
        //停止刷新动画
        refreshAddressList()
        // Stored so the position-based handlers index the same list the adapter shows.
        addressList = list
        //如果是选择地址类型则使用传递过来的selectedAddress来高亮显示地址
        if (list != null && functionType == 2) {
            // Example: if selectedAddress equals the second of three entries, is_default becomes
            // 0, 1, 0, so the highlight follows the caller's choice, overwriting the flag on the
            // shared objects.
            for (i in list.indices){
                if(list[i] == selectedAddress){
                    list[i].is_default = 1
                }else{
                    list[i].is_default = 0
                }
            }
        }
        addressSelectAdapter.setNewData(list)
    }

    /**
     * 删除成功
     */
    override fun onDeleteSuccess(addressDeleteResult: AddressDeleteResult) {
        reloadAddressList()
        // Sent after the reload request, using the address remembered when the delete was
        // confirmed.
        postAddressEvent(deletingAddress)
    }

    /**
     * 返回当前的功能类型
     */
    override fun getSelectedPosition(): Int {
        return functionType
    }

    override fun getSelectedAddress(): Address? {
        return selectedAddress
    }

    /**
     * MAIN mode delivers on the main thread, so setResult and finish below run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(event: ResultEvent<*>) {
        LogUtils.d(tag, "AddressSelect界面获取了ResultEvent参数")
        // Stops the spinner for every result code, including codes matched by neither branch.
        refreshAddressList()
        when (event.result) {
            9, 10, 11 -> {
                //地址数据需要改变的消息
                reloadAddressList()
                LogUtils.d(tag, "刷新地址数据")
            }
            31, 32 -> {
                //收到是否编辑并使用或者添加并使用地址
                val address = event.obj as Address
                //将这个地址返回并结束界面
                val intent = Intent()
                // Same key and RESULT_OK as finishWithAddressAt, so the caller reads both paths
                // the same way.
                intent.putExtra("ADDRESS_SELECTED", address)
                setResult(Activity.RESULT_OK, intent)
                finish()
                LogUtils.d(tag, "收到是否编辑并使用或者添加并使用地址：" + address)
            }
        }
    }

    private fun reloadAddressList() {
        presenter.reloadAddressList()
    }

    override fun refreshAddressList() {
        ThreadUtils.runOnUiThread(Runnable {
            // Only stops the pull-to-refresh animation; the list data is not touched here.
            address_refresh.endRefreshing()
        })
    }

    /**
     * 返回position对应的address，用于其他界面使用地址
     *
     * @param position
     */
    private fun finishWithAddressAt(position: Int) {
        addressList?.let {
            // position comes from the adapter click, so it indexes the list the adapter was last
            // given.
            val address = it[position]
            val intent = Intent()
            intent.putExtra("ADDRESS_SELECTED", address)
            setResult(Activity.RESULT_OK, intent)
        }
        // If the list is null no result is set, but the activity still finishes and the caller
        // receives Android's default RESULT_CANCELED.
        finish()
    }

    private fun launchAddAddressDialog() {
        // Pick mode opens the add-and-use editor; manage mode a plain add.
        if(functionType == 2){
            EditAddressActivity.startAddAndUse(this)
        }else {
            EditAddressActivity.startAdd(this)
        }
    }

    private fun showMenuAt(position: Int) {
        //保存选中的位置
        selectedPosition = position

        //显示底部菜单：
        menuDialog.show()
    }

    /**
     * 发送EventBus消息
     */
    private fun postAddressEvent(address: Address?) {
        if (address != null) {
            //删除地址之后将这个地址发送到其他界面，由其他界面自主处理这个消息
            val event = AddressEvent<Any>(3)
            event.obj = address
            EventBus.getDefault().post(event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        // The presenter is torn down after EventBus stops delivering events to this activity.
        presenter.onDestroy()
    }

    companion object {
        private val tag = AddressListActivity::class.java.simpleName
        //ItemMenu项目
        private const val EDIT_MENU_ITEM_ID = 100
        private const val DELETE_MENU_ITEM_ID = 101

        /**
         * 启动AddressListActivity进行地址管理
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AddressListActivity::class.java)
            // Manage mode with a plain startActivity, so no result is expected.
            intent.putExtra("functionType", 1)
            context.startActivity(intent)
        }

        /**
         * 启动AddressListActivity进行地址选择（包括可以进行编辑地址操作）
         */
        @JvmStatic
        fun startForResult(context: Activity, address: Address?, requestCode: Int) {
            val intent = Intent(context, AddressListActivity::class.java)
            // Pick mode; the selected-address extra is added only when an address is given, and
            // otherwise no row is highlighted.
            intent.putExtra("functionType", 2)
            if(address != null)
                intent.putExtra("sEXTRA_USER_ADDRESS_SELECTED", address)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * 启动AddressListActivity进行地址选择（包括可以进行编辑地址操作）
         */
        @JvmStatic
        fun startForResultFromFragment(cnt: Activity, f: Fragment, address: Address?, requestCode: Int) {
            val intent = Intent(cnt, AddressListActivity::class.java)
            intent.putExtra("functionType", 2)
            if(address != null)
                intent.putExtra("sEXTRA_USER_ADDRESS_SELECTED", address)
            // Started through the fragment, so onActivityResult reaches the fragment; cnt is used
            // only to build the Intent.
            f.startActivityForResult(intent, requestCode)
        }
    }

}
