/*
 * Draws one step of an order-status strip: an icon, a title, a time text, and a line segment on
 * each side that is either solid gray or dashed. setOrderStatusData stores the step and routes by
 * its status. Non-negative past, current and future values choose the icon, the line styles and
 * the text alpha. Negative values use the step's own icon and text color, with dashed lines only.
 * Inflation and field binding happen in the constructor, before any data can be set.
 */
package com.caltarel.ui.view.orderstatusshow.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.bean.result.user.Schedule;
import com.caltarel.utils.ScreenUtil;

public class ItemOrderStatusView extends RelativeLayout {

    @BindView(R.id.item_order_status_text)
    AppCompatTextView mItemOrderStatusText;
    @BindView(R.id.item_order_status_time_tip)
    TextView mOrderStatusTimeTip;
    @BindView(R.id.order_status_line_container)
    LinearLayoutCompat mOrderStatusLineContainer;
    @BindView(R.id.order_status_left_gray_line)
    ImageView mOrderStatusLeftGrayLine;
    @BindView(R.id.order_status_left_dash_line)
    ImageView mOrderStatusLeftDashLine;
    @BindView(R.id.order_status_right_gray_line)
    ImageView mOrderStatusRightGrayLine;
    @BindView(R.id.order_status_right_dash_line)
    ImageView mOrderStatusRightDashLine;
    @BindView(R.id.status_img)
    ImageView mStatusImg;
    /**
     * Kept for the helper methods, which read its index, icon id, status and title instead of
     * taking parameters.
     */
    Schedule schedule;

    public ItemOrderStatusView(Context context) {
        this(context, null);
    }

    public ItemOrderStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, inflation and binding are skipped, so the bound fields stay null
        // there.
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as the parent, then binds. Binding must come before
        // adjustLineContainerWidth, which reads a bound field.
        View.inflate(context, R.layout.view_item_order_status,this);
        ButterKnife.bind(this);
        adjustLineContainerWidth();
    }

    private void adjustLineContainerWidth() {
        // The cast requires the container's parent to supply RelativeLayout.LayoutParams. For
        // example, a screen width of 1080 gives 361.
        LayoutParams params = (LayoutParams) mOrderStatusLineContainer.getLayoutParams();
        // 线容器宽度为屏幕宽度的三分之一再加一
        params.width= (int) (ScreenUtil.getInstance().getScreenWidth()/3 + 1.0F);
        mOrderStatusLineContainer.setLayoutParams(params);
    }

    public void setOrderStatusData(Schedule data){
        // Stored first because every branch below reads it through the helper methods.
        this.schedule=data;
        int status=data.getStatus();
        // A non-negative status that matches none of the past, current or future values changes
        // only the texts, so a recycled view keeps its earlier icon and lines.
        if(status>=0) {
            updateStatusView(status);
            setTitleAndTime(data.getTitle(), data.getDate());
        }else{
            // The negative path restores full alpha and clears the time, so a recycled view does
            // not keep dimmed text or an old date.
            highlightTexts();
            mOrderStatusTimeTip.setText("");
            showInvalidStatus();
        }
    }

    private void updateStatusView(int status) {
        if(status==Schedule.Companion.getPrevious()){
            showPastState();
        }else if(status==Schedule.Companion.getAtPrecent()){
            showCurrentState();
        }else if(status==Schedule.Companion.getFuture()){
            showFutureState();
        }
    }

    private void showInvalidStatus() {
        mStatusImg.setImageResource(schedule.getIvIds());
        int status=schedule.getStatus();
        // Only -1 and -2 set a color; any other negative status keeps the text color the view
        // already had.
        if(status==-1){
            mItemOrderStatusText.setTextColor(Color.parseColor("#333333"));
        }else if(status==-2){
            mItemOrderStatusText.setTextColor(Color.parseColor("#DDDDDD"));
        }
        String title=schedule.getTitle();
        mItemOrderStatusText.setText(title);
        // Solid lines are removed entirely, so only dashed segments appear in this state.
        mOrderStatusLeftGrayLine.setVisibility(GONE);
        mOrderStatusRightGrayLine.setVisibility(GONE);
        // An empty title makes a blank cell: the icon and both dashed segments become INVISIBLE
        // but keep their space.
        boolean isGray = TextUtils.isEmpty(title);
        mOrderStatusLeftDashLine.setVisibility(isGray?INVISIBLE:VISIBLE);
        mStatusImg.setVisibility(isGray?INVISIBLE:VISIBLE);
        if(isGray){
            mOrderStatusRightDashLine.setVisibility(INVISIBLE);
        }else{
            // With a title, the left segment is hidden for the first literal title and the right
            // segment for the second. This overrides the visibility set just above, so the dashed
            // run has no outer end at those steps.
            mOrderStatusRightDashLine.setVisibility(VISIBLE);
            mOrderStatusLeftDashLine.setVisibility("上传资料".equals(title)?INVISIBLE:VISIBLE);
            mOrderStatusRightDashLine.setVisibility(!"出签配送".equals(title)?VISIBLE:INVISIBLE);
        }
    }

    private void setTitleAndTime(String title, String date) {
        mItemOrderStatusText.setText(title);
        mOrderStatusTimeTip.setText(date);
    }

    private void showFutureState(){
        setFutureIcon();
        updateLeftDashLine();
        updateRightDashLine();
        dimTexts();
    }

    /**
     * Future and past steps share 0.7 alpha; highlightTexts restores 1.0 for the current step.
     */
    private void dimTexts() {
        mItemOrderStatusText.setAlpha(0.7F);
        mOrderStatusTimeTip.setAlpha(0.7F);
    }

    private void setFutureIcon() {
        mStatusImg.setImageResource(R.mipmap.item_order_status_future);
    }

    /**
     * The current step joins the past side with a gray line and the future side with a dashed
     * line.
     */
    private void showCurrentState(){
        setCurrentIcon();
        updateLeftGrayLine();
        updateRightDashLine();
        highlightTexts();
    }

    private void highlightTexts(){
        mItemOrderStatusText.setAlpha(1.0F);
        mOrderStatusTimeTip.setAlpha(1.0F);
    }

    private void setCurrentIcon() {
        mStatusImg.setImageResource(R.mipmap.item_order_status_at_present);
    }

    private void showPastState(){
        setPastIcon();
        updateLeftGrayLine();
        updateRightGrayLine();
        dimTexts();
    }

    private void setPastIcon() {
        mStatusImg.setImageResource(R.mipmap.item_order_status_previously);
    }

    /**
     * Each update method shows one line of a side's pair and sets the other to GONE. On the first
     * step the shown line is made INVISIBLE rather than GONE, so its space is kept.
     */
    private void updateLeftDashLine(){
        mOrderStatusLeftGrayLine.setVisibility(GONE);
        mOrderStatusLeftDashLine.setVisibility(VISIBLE);
        if(schedule.getIndex()== Schedule.Index.first){
            mOrderStatusLeftDashLine.setVisibility(INVISIBLE);
        }
    }

    private void updateRightDashLine() {
        mOrderStatusRightDashLine.setVisibility(VISIBLE);
        mOrderStatusRightGrayLine.setVisibility(GONE);
        // The latest step has no next step, so its right segment is hidden.
        if(schedule.getIndex()== Schedule.Index.latest){
            mOrderStatusRightDashLine.setVisibility(INVISIBLE);
        }
    }

    private void updateLeftGrayLine() {
        mOrderStatusLeftDashLine.setVisibility(GONE);
        mOrderStatusLeftGrayLine.setVisibility(VISIBLE);
        if(schedule.getIndex()== Schedule.Index.first){
            mOrderStatusLeftGrayLine.setVisibility(INVISIBLE);
        }
    }

    private void updateRightGrayLine() {
        mOrderStatusRightDashLine.setVisibility(GONE);
        mOrderStatusRightGrayLine.setVisibility(VISIBLE);
        if(schedule.getIndex()== Schedule.Index.latest){
            mOrderStatusRightGrayLine.setVisibility(INVISIBLE);
        }
    }

}
