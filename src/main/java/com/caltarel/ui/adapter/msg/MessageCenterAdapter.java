/*
 * An abstract RecyclerView adapter for message rows. Each row shows an unread dot, the title and a
 * formatted creation time. A tap goes to the subclass's onMessageClick and is then reported to the
 * Sensors Data click tracker.
 */
package com.caltarel.ui.adapter.msg;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TextUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.bean.result.msg.Message;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public abstract class MessageCenterAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {


    public MessageCenterAdapter(@Nullable List<Message> data) {
        super(R.layout.item_order_msg, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder helper, Message message) {
        int status = message.getStatus();
        // The red dot shows only when the status equals the unread value from Message.Companion.
        helper.getView(R.id.msg_red_tip_imgview).setVisibility(status == Message.Companion.getUnreadStatus()? View.VISIBLE : View.GONE);
        ((TextView) helper.getView(R.id.order_msg_content_tv)).setText(message.getTitle());
        TextView dateTv = helper.getView(R.id.order_msg_date_tv);
        setFormattedDate(dateTv, message);
        // The listener is set again on every bind, so a recycled row always reports the message it
        // currently shows.
        helper.getView(R.id.item_root_view).setOnClickListener(v->onItemClick(message,v));
    }

    @SensorsDataInstrumented
    private void onItemClick(Message message, View v){
        // The subclass handler runs first. If it throws, the click is not tracked.
        onMessageClick(message);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setFormattedDate(TextView dateTv, Message message) {
        try {
            // The first three parts fill the date string and the next two fill the time, each
            // padded with formatTwoDigits. For example, month 5 becomes "05".
            int[] dates = DateUtils.parseDateParts(message.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            // A null result or fewer than five parts falls back to the raw createTime text.
            if(dates == null || dates.length < 5){
                dateTv.setText(message.getCreateTime());
                return;
            }
            String fullDate = ResourceUtils.getFormattedString(R.string.date_with_strike, dates[0],
                    StringUtils.formatTwoDigits(dates[1]), StringUtils.formatTwoDigits(dates[2]));
            String formatTime = ResourceUtils.getFormattedString(R.string.time_with_colon,
                    StringUtils.formatTwoDigits(dates[3]), StringUtils.formatTwoDigits(dates[4]));
            // If getPastDayLabel returns an empty label, the full date is shown before the time.
            // Otherwise the label replaces the date.
            String dateDesc = DateUtils.getPastDayLabel(fullDate);
            if(TextUtil.isEmpty(dateDesc)){
                dateTv.setText(fullDate + " " + formatTime);
            }else{
                dateTv.setText(dateDesc + " " + formatTime);
            }
        }catch (Exception e){
            dateTv.setText(message.getCreateTime());
        }
    }

    public abstract void onMessageClick(Message msg);
}
