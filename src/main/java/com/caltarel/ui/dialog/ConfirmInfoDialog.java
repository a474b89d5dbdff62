/*
 * Dialog that lets the user settle differences between a passport record and an ID card record.
 * setPassportInfoAndIdCardInfo shows a row only for each of name, gender and birthday whose values
 * differ. It fills each shown row's two radio buttons with the passport value and the ID card
 * value, and hides the divider of the topmost shown row. Radio selections are copied into the
 * mChecked* strings. On confirm, every shown row must have a choice; the chosen values are then
 * written into the record picked by mIsPassport, and both records go to the callback without the
 * dialog dismissing itself.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.result.PassportInfo;
import com.caltarel.bean.result.archives.IdCardInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ConfirmInfoDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.name_title)
    TextView mNameTitle;
    @BindView(R.id.first_name_radio_btn)
    RadioButton mFirstNameRadioBtn;
    @BindView(R.id.second_name_radio_btn)
    RadioButton mSecondNameRadioBtn;
    @BindView(R.id.name_radio_group)
    RadioGroup mNameRadioGroup;
    @BindView(R.id.gender_title)
    TextView mGenderTitle;
    @BindView(R.id.first_gender_radio_btn)
    RadioButton mFirstGenderRadioBtn;
    @BindView(R.id.second_gender_radio_btn)
    RadioButton mSecondGenderRadioBtn;
    @BindView(R.id.gender_radio_group)
    RadioGroup mGenderRadioGroup;
    @BindView(R.id.birthday_title)
    TextView mBirthdayTitle;
    @BindView(R.id.first_birthday_radio_btn)
    RadioButton mFirstBirthdayRadioBtn;
    @BindView(R.id.second_birthday_radio_btn)
    RadioButton mSecondBirthdayRadioBtn;
    @BindView(R.id.birthday_radio_group)
    RadioGroup mBirthdayRadioGroup;
    @BindView(R.id.confirm_info_cancel_btn)
    Button mConfirmInfoCancelBtn;
    @BindView(R.id.confirm_info_confirm_btn)
    Button mConfirmInfoConfirmBtn;
    @BindView(R.id.name_container)
    RelativeLayout mNameContainer;
    @BindView(R.id.gender_container)
    RelativeLayout mGenderContainer;
    @BindView(R.id.birthday_container)
    RelativeLayout mBirthdayContainer;


    /**
     * The constructor casts the context to BaseActivity and keeps it for error toasts; any other
     * kind of context makes construction throw ClassCastException.
     */
    private BaseActivity mAct;
    /**
     * Picks the record that confirm writes the chosen values into: the passport when true,
     * otherwise the ID card.
     */
    private boolean mIsPassport;
    private PassportInfo mPassportInfo;
    private IdCardInfo mIdCardInfo;
    /**
     * Holds the text of the last selected button in each row. It is null until a button in that
     * row is picked, and afterwards keeps its value across confirm attempts.
     */
    private String mCheckedName;
    private String mCheckedGender;
    private String mCheckedBirthday;
    private IConfirmInfoDialogCallback mCallback;
    @BindView(R.id.name_line)
    View mNameLine;
    @BindView(R.id.gender_line)
    View mGenderLine;
    @BindView(R.id.birthday_line)
    View mBirthdayLine;

    public ConfirmInfoDialog(Context context) {
        super(context);
        mAct = (BaseActivity) context;
        init(context);
    }

    public ConfirmInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        mAct = (BaseActivity) context;
        init(context);
    }

    /**
     * 初始化数据
     */
    private void init(Context context) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background means only the shapes drawn by the inflated layout are
        // visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // 加载布局文件
        setContentView(View.inflate(context, R.layout.dialog_compare_idcard_and_passport_info, null));
        // Must follow setContentView, because the binding searches the window's decor view, which
        // holds the layout only once it is set.
        ButterKnife.bind(this);
        setCheckedChangeListener();
    }

    private void setCheckedChangeListener() {
        mNameRadioGroup.setOnCheckedChangeListener(this);
        mBirthdayRadioGroup.setOnCheckedChangeListener(this);
        mGenderRadioGroup.setOnCheckedChangeListener(this);
    }

    public void setPassportInfoAndIdCardInfo(boolean isPassport, PassportInfo passportInfo, IdCardInfo idCardInfo) {
        mIsPassport = isPassport;
        mPassportInfo = passportInfo;
        mIdCardInfo = idCardInfo;
        // Both records are stored before this check. If either is null, the rows keep the
        // visibility the layout gives them and no radio text is filled in.
        if (mPassportInfo == null || mIdCardInfo == null) {
            return;
        }
        // A row is shown only when its values differ. Names and birthdays compare as text, where
        // two nulls count as equal, and gender compares as an int.
        int nameShow = TextUtils.equals(mPassportInfo.getFullname(), mIdCardInfo.getFullname()) ? View.GONE : View.VISIBLE;
        int genderShow = mPassportInfo.getGender() == mIdCardInfo.getGender() ? View.GONE : View.VISIBLE;
        int birthdayShow = TextUtils.equals(mPassportInfo.getBirthday(), mIdCardInfo.getBirthday()) ? View.GONE : View.VISIBLE;
        mNameContainer.setVisibility(nameShow);
        mGenderContainer.setVisibility(genderShow);
        mBirthdayContainer.setVisibility(birthdayShow);
        refreshRaidoText(passportInfo, idCardInfo);
        refreshLineShow(nameShow, genderShow, birthdayShow);
    }

    private void refreshRaidoText(PassportInfo passportInfo, IdCardInfo idCardInfo) {
        // The first button in each row carries the passport value and the second the ID card
        // value. The passport name shown here joins the Chinese surname and given name, while the
        // visibility check compared full names.
        mFirstNameRadioBtn.setText(passportInfo.getSurnameCn() + passportInfo.getNameCn());
        mFirstGenderRadioBtn.setText(getGenderStr(passportInfo.getGender()));
        mFirstBirthdayRadioBtn.setText(passportInfo.getBirthday());
        mSecondNameRadioBtn.setText(idCardInfo.getFullname());
        mSecondGenderRadioBtn.setText(getGenderStr(idCardInfo.getGender()));
        mSecondBirthdayRadioBtn.setText(idCardInfo.getBirthday());
    }

    /**
     * 刷新线的显示，让第一个View是没有线的。
     *
     * @param nameShow     姓名是否显示
     * @param genderShow   性别是否显示
     * @param birthdayShow 出生日期是否显示
     */
    private void refreshLineShow(int nameShow, int genderShow, int birthdayShow) {
        // Only the first shown row loses its divider, and INVISIBLE keeps the row's height.
        // Example: with equal names and differing gender and birthday, nameShow is GONE and
        // genderShow is VISIBLE, so only mGenderLine is hidden. If no row is shown, nothing
        // changes.
        if (nameShow == View.VISIBLE) {
            mNameLine.setVisibility(View.INVISIBLE);
        } else if (genderShow == View.VISIBLE) {
            mGenderLine.setVisibility(View.INVISIBLE);
        } else if (birthdayShow == View.VISIBLE) {
            mBirthdayLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 选择改变的处理事件集中
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Groups are matched by identity against the three bound groups; any other group only
        // reaches the analytics call.
        if (group == mNameRadioGroup) {
            nameRadioGroupCheckedChanged(checkedId);
        } else if (group == mGenderRadioGroup) {
            genderRadioGroupCheckedChanged(checkedId);
        } else if (group == mBirthdayRadioGroup) {
            birthdayRadioGroupCheckedChanged(checkedId);
        }
        // Reports every selection change to the Sensors analytics SDK after the row's stored value
        // has been updated.
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * 姓名的radio按钮 选择处理
     */
    protected void nameRadioGroupCheckedChanged(@IdRes int checkedId) {
        // checkedId is -1 when the group has no selection. That falls to default and leaves
        // mCheckedName unchanged.
        switch (checkedId) {
            case R.id.first_name_radio_btn:
                mCheckedName = mFirstNameRadioBtn.getText().toString();
                break;
            case R.id.second_name_radio_btn:
                mCheckedName = mSecondNameRadioBtn.getText().toString();
                break;
            default:
                break;
        }
    }

    /**
     * 性别的radio按钮 选择处理
     */
    protected void genderRadioGroupCheckedChanged(@IdRes int checkedId) {
        switch (checkedId) {
            case R.id.first_gender_radio_btn:
                mCheckedGender = mFirstGenderRadioBtn.getText().toString();
                break;
            case R.id.second_gender_radio_btn:
                mCheckedGender = mSecondGenderRadioBtn.getText().toString();
                break;
            default:
                break;
        }
    }

    /**
     * 出生日期的radio按钮 选择处理
     */
    protected void birthdayRadioGroupCheckedChanged(@IdRes int checkedId) {
        switch (checkedId) {
            case R.id.first_birthday_radio_btn:
                mCheckedBirthday = mFirstBirthdayRadioBtn.getText().toString();
                break;
            case R.id.second_birthday_radio_btn:
                mCheckedBirthday = mSecondBirthdayRadioBtn.getText().toString();
                break;
            default:
                break;
        }
    }

    /**
     * 取消按钮的点击事件
     */
    @OnClick(R.id.confirm_info_cancel_btn)
    protected void confirmInfoCancelClick() {
        dismiss();
    }


    /**
     * 确认按钮的点击事件
     */
    @OnClick(R.id.confirm_info_confirm_btn)
    protected void confirmInfoConfirmClick() {
        // Re-reads all three groups first, so the stored strings match the buttons' current
        // selection and text at the moment of confirming.
        nameRadioGroupCheckedChanged(mNameRadioGroup.getCheckedRadioButtonId());
        birthdayRadioGroupCheckedChanged(mBirthdayRadioGroup.getCheckedRadioButtonId());
        genderRadioGroupCheckedChanged(mGenderRadioGroup.getCheckedRadioButtonId());
        // Only shown rows are required. Checks run in the order name, gender, birthday, and the
        // first row without a choice shows a toast built from its title and stops the confirm.
        if (mNameContainer.getVisibility() == View.VISIBLE) {
            if (TextUtil.isEmpty(mCheckedName)) {
                mAct.showErrorToast("请选择正确的" + mNameTitle.getText());
                return;
            }
        }
        if (mGenderContainer.getVisibility() == View.VISIBLE) {
            if (TextUtil.isEmpty(mCheckedGender)) {
                mAct.showErrorToast("请选择正确的" + mGenderTitle.getText());
                return;
            }
        }

        if (mBirthdayContainer.getVisibility() == View.VISIBLE) {
            if (TextUtil.isEmpty(mCheckedBirthday)) {
                mAct.showErrorToast("请选择正确的" + mBirthdayTitle.getText());
                return;
            }
        }

        // Chosen values go into one record only: the passport when mIsPassport is true, else the
        // ID card. Each field is written only when its string is non-empty, so a row never chosen
        // leaves that field of the record untouched.
        if (mIsPassport) {
            if (!TextUtil.isEmpty(mCheckedName)) {
                mPassportInfo.setFullname(mCheckedName);
            }
        } else {
            if (!TextUtil.isEmpty(mCheckedName)) {
                mIdCardInfo.setFullname(mCheckedName);
            }
        }
        if (mIsPassport) {
            if (!TextUtil.isEmpty(mCheckedBirthday)) {
                mPassportInfo.setBirthday(mCheckedBirthday);
            }
        } else {
            if (!TextUtil.isEmpty(mCheckedBirthday)) {
                mIdCardInfo.setBirthday(mCheckedBirthday);
            }
        }
        if (mIsPassport) {
            if (!TextUtil.isEmpty(mCheckedGender)) {
                // Maps the gender text back to the int that getGenderStr reads: the male label
                // gives 0 and any other text gives 1.
                int sex = TextUtils.equals(mCheckedGender, "男") ? 0 : 1;
                mPassportInfo.setGender(sex);
            }
        } else {
            if (!TextUtil.isEmpty(mCheckedGender)) {
                int sex = TextUtils.equals(mCheckedGender, "男") ? 0 : 1;
                mIdCardInfo.setGender(sex);
            }
        }
        // With no callback set, confirm validates and updates the record but nothing more happens.
        // The callback receives this dialog so it can dismiss it.
        if (mCallback != null) {
            mCallback.confirmInfo(this, mPassportInfo, mIdCardInfo);
        }
    }

    /**
     * 设置本对话框的回调
     */
    public void setConfirmInfoDialogCallback(IConfirmInfoDialogCallback callback) {
        mCallback = callback;
    }

    /**
     * 0 maps to the male label and every other value to the female label, so the reverse mapping
     * in confirm round-trips only for 0 and 1.
     */
    private String getGenderStr(int gender) {
        return gender == 0 ? "男" : "女";
    }

    /**
     * Receives the dialog and both records after a confirm passes validation, with one record
     * updated from the chosen values.
     */
    public interface IConfirmInfoDialogCallback {
        void confirmInfo(ConfirmInfoDialog dialog, PassportInfo passportInfo, IdCardInfo idCardInfo);
    }

}
