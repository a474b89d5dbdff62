/*
 * A list-row holder that inflates a balance record layout and binds its views. On each refresh it
 * casts the data to UserBalance and shows the reason, an icon for the record type, the amount and
 * the creation time.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.user.UserBalance;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;

public class BalanceRecordHolder extends BaseHolder {
    @BindView(R.id.balance_icon)
    ImageView mBalanceIcon;
    @BindView(R.id.get_balance_des)
    TextView mGetBalanceDes;
    @BindView(R.id.balance_info_container)
    LinearLayout mBalanceInfoContainer;
    @BindView(R.id.item_balance_price)
    TextView mItemBalancePrice;
    @BindView(R.id.balance_record_create_time)
    TextView mBalanceRecordCreateTime;

    public BalanceRecordHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.item_balance_record_holder, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        // The cast throws ClassCastException if the list supplies anything but a UserBalance.
        UserBalance userBalance = (UserBalance) data;
        showBalance(userBalance);
    }

    public void showBalance(UserBalance balance) {
        mGetBalanceDes.setText(balance.getReason());
        // Type 1 gets the invite-and-pay icon, and types 0 and 2 share the register icon.
        if (balance.getBalanceType() == 1)
            mBalanceIcon.setImageResource(R.drawable.balance_record_invite_and_pay);
        else if (balance.getBalanceType() == 0)
            mBalanceIcon.setImageResource(R.drawable.balance_record_regiter_icon);
        else if (balance.getBalanceType() == 2)
            mBalanceIcon.setImageResource(R.drawable.balance_record_regiter_icon);
        // The stored balance is divided by 100 as a float, so a stored 1250 gives 12.5, which is
        // passed through FloatUtils.format into the plus_price_show string.
        float price = balance.getBalance() / 100f;
        // A zero amount hides the price view, though its text is still set on the next line.
        mItemBalancePrice.setVisibility(price == 0 ? View.GONE : View.VISIBLE);
        mItemBalancePrice.setText(ResourceUtils.getFormattedString(R.string.plus_price_show, FloatUtils.format(price)));
        mBalanceRecordCreateTime.setText(balance.getCreateTime());

    }
}
