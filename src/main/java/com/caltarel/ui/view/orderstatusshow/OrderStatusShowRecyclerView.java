/*
 * Shows a list of schedule steps as a horizontal strip and scrolls it so that the step in the
 * current state is in view. Either setSchedules or setBeforeSchedules supplies the list. Each one
 * marks the first and last steps so that item views can end their side lines, and records whether
 * any step is current. On the first call each builds the horizontal layout manager and adapter; on
 * later calls it only swaps data into the existing adapter. Both then call scrollToCurrentStatus.
 * The schedules field is the list that the scroll lookups read, and hasCurrentStatus chooses
 * between scrolling to the current step or to the end.
 */
package com.caltarel.ui.view.orderstatusshow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.bean.result.user.Schedule;
import com.caltarel.ui.view.orderstatusshow.view.ItemOrderStatusView;
import com.caltarel.ui.view.slideview.SlideRecyclerView;
import com.caltarel.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusShowRecyclerView extends SlideRecyclerView {

    
    private static final String TAG21 = "OrderStatusShowRecyclerView";
    /**
     * This is the list that getAtPrecentIndex and scrollToCurrentStatus search. setBeforeSchedules
     * fills it with a copy of its own list instead of sharing that list.
     */
    List<Schedule> schedules;
    private OrderStatusAdapter2 adapter;
    private BeforeOrderStatusAdapter beforeAdapter;
    LinearLayoutManager layoutManager;
    List<Schedule>beforeSchedules;
    /**
     * Set by checkCurrentStatus and read by scrollToCurrentStatus. A later null or empty list
     * leaves the last value in place.
     */
    private boolean hasCurrentStatus = false;

    public OrderStatusShowRecyclerView(Context context) {
        super(context);
    }

    public OrderStatusShowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSchedules(Context context,List<Schedule> schedules) {
        this.schedules = schedules;
        // Marking needs at least two steps, so a single step keeps whatever index it already had.
        if(this.schedules!=null&&!this.schedules.isEmpty()&&this.schedules.size()>1){
            this.schedules.get(0).setIndex(Schedule.Index.first);
            this.schedules.get(this.schedules.size()-1).setIndex(Schedule.Index.latest);
        }
        checkCurrentStatus(schedules);
        // A null layout manager means this is the first call, so the layout and adapter are set up
        // once. After that, only the data is replaced and the whole list is redrawn.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            this.setLayoutManager(layoutManager);
            this.setAdapter(getOrderStatusAdapter());
        } else {
            // 数据源变化 更新界面数据
            OrderStatusAdapter2 adapter = getOrderStatusAdapter();
            adapter.setNewData(this.schedules);
            adapter.notifyDataSetChanged();
        }
        scrollToCurrentStatus();

    }

    public void setBeforeSchedules(Context context, List<Schedule> beforeSchedules) {
        this.beforeSchedules=beforeSchedules;
        if(this.beforeSchedules!=null && !this.beforeSchedules.isEmpty() && this.beforeSchedules.size()>1){
            this.beforeSchedules.get(0).setIndex(Schedule.Index.first);
            this.beforeSchedules.get(this.beforeSchedules.size()-1).setIndex(Schedule.Index.latest);
        }
        checkCurrentStatus(this.beforeSchedules);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            // On the first call the scroll list is filled from the same steps the adapter is
            // given, so scroll lookups and the displayed rows agree.
            schedules=new ArrayList<>();
            schedules.addAll(this.beforeSchedules);
            this.setLayoutManager(layoutManager);
            beforeAdapter = new BeforeOrderStatusAdapter(this.beforeSchedules);
            this.setAdapter(beforeAdapter);
        } else {
            schedules.clear();
            schedules.addAll(beforeSchedules);
            beforeAdapter.setNewData(this.beforeSchedules);
            beforeAdapter.notifyDataSetChanged();
        }
        // Forced to true after the check, so scrollToCurrentStatus always takes the current-step
        // branch here. When no step is current, getAtPrecentIndex returns 0 and no scroll happens.
        hasCurrentStatus=true;
        scrollToCurrentStatus();
    }

    private void checkCurrentStatus(List<Schedule> schedule) {
        if (schedule == null || schedule.isEmpty()) {
            return;
        }
        // The loop stops with true at the first current step. When none matches, the last
        // comparison leaves it false.
        for (Schedule _schedule : schedule) {
            hasCurrentStatus = _schedule.getStatus() == Schedule.Companion.getAtPrecent();
            if (hasCurrentStatus) {
                break;
            }
        }
    }

    public void scrollToCurrentStatus(){
        if (!hasCurrentStatus) {
            if (schedules != null) {
                scrollToPosition(schedules.size() - 1);
            }
        } else {
            // Index 0 means either the first step is current or no step was found, and both cases
            // leave the position unchanged. Otherwise the step before the current one is targeted:
            // for example, a current step at 3 scrolls to position 2.
            if(getAtPrecentIndex()==0){
                return;
            }
            scrollToPosition(getAtPrecentIndex()-1);
        }
    }

    private int getOrderStatusViewWidth(){
        return (int) (ScreenUtil.getInstance().getScreenWidth()/3+0.5F);
    }

    /**
     * Returns the position of the first current step, or 0 when the list is null, empty or has no
     * current step.
     */
    private int getAtPrecentIndex(){
        if(schedules==null||schedules.isEmpty()){
            LogUtils.i(TAG21,"getAtPrecentIndex: 获取当前状态位置出错 数据为null 或者 数据是空的");
            return 0;
        }
        for(int i=0;i<schedules.size();i++){
            if(schedules.get(i).getStatus()== Schedule.Companion.getAtPrecent()){
                return i;
            }
        }
        LogUtils.i(TAG21,"getAtPrecentIndex: 没有找到当前状态的情况");
        return 0;
    }

    /**
     * Creates the adapter once, bound to the schedules list present at that moment. Later calls
     * return the same instance, so new data must go through setNewData.
     */
    @NonNull
    private OrderStatusAdapter2 getOrderStatusAdapter() {
        if (this.schedules==null) {
            LogUtils.i(TAG21, "getOrderStatusAdapter: 数据为空,请注意数据初始化 initData");
        }
        if (adapter == null) {
            adapter = new OrderStatusAdapter2(schedules);
        }
        return adapter;
    }

    /**
     * Both adapters inflate the same holder layout and cast its root to ItemOrderStatusView, so
     * that root must be that view type or binding throws ClassCastException.
     */
    private class OrderStatusAdapter2 extends BaseQuickAdapter<Schedule, BaseViewHolder>{

        OrderStatusAdapter2(@Nullable List<Schedule> data) {
            super(R.layout.holder_item_order_status, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, Schedule item) {
            bindSchedule(helper,item);
        }

        protected void bindSchedule(BaseViewHolder helper, Schedule item) {
            ((ItemOrderStatusView) helper.itemView).setOrderStatusData(item);
        }
    }

    /**
     * Used only by setBeforeSchedules; it binds rows exactly as OrderStatusAdapter2 does.
     */
    private class BeforeOrderStatusAdapter extends BaseQuickAdapter<Schedule, BaseViewHolder>{

        BeforeOrderStatusAdapter(@Nullable List<Schedule> data) {
            super(R.layout.holder_item_order_status, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, Schedule item) {
            bindSchedule(helper,item);
        }

        protected void bindSchedule(BaseViewHolder helper, Schedule item) {
            ((ItemOrderStatusView) helper.itemView).setOrderStatusData(item);
        }
    }
}
