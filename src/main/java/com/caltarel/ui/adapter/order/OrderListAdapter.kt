package com.caltarel.ui.adapter.order

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.presenter.OrderListPresenter

/**
 * 类描述：订单列表 Adapter 的封装
 */
abstract class OrderListAdapter(data: List<UserOrder>?) : BaseQuickAdapter<UserOrder, BaseViewHolder>(R.layout.item_each_order,data) {

    /**
     * Every holder this adapter makes is an ItemEachOrderHolder, which keeps the cast in convert
     * valid.
     */
    override fun createBaseViewHolder(view: View): BaseViewHolder {
       return createItemHolder(view)
    }

    override fun convert(helper: BaseViewHolder?, item: UserOrder?) {
        bindOrderItem(helper as ItemEachOrderHolder?, item)
    }

    /**
     * 抽象子类必须有一个方法，返回 OrderListPresenter
     * @return OrderListPresenter
     */
    abstract fun getOrderListPresenter(): OrderListPresenter

    /**
     * 绑定每个订单的列表 Item
     * @param holder 用于绑定每个订单的列表 Item 的 ItemEachOrderHolder
     * @param item 对应的订单 UserOrder 实体
     */
    protected open fun bindOrderItem(holder: ItemEachOrderHolder?, item: UserOrder?) {
        // A null holder or order leaves the item unbound.
        if (holder == null || item == null) return
        holder.bind(item)
    }

    /**
     * 创建每个订单的列表 Item 的 ViewHolder
     * @param view itemView
     * @return ItemEachOrderHolder
     */
    protected open fun createItemHolder(view: View): ItemEachOrderHolder {
        // The anonymous holder forwards to the adapter's abstract presenter, so each holder uses
        // the subclass's presenter.
        return object : ItemEachOrderHolder(view) {
            override fun getOrderListPresenter(): OrderListPresenter = this@OrderListAdapter.getOrderListPresenter()
        }
    }
}
