/*
 * Shows a bottom-anchored dialog with one wheel that lists ethnic group names sorted by pinyin,
 * and reports the confirmed choice through NationSelectCallback. init sorts the names, binds the
 * layout, sizes the window and hands the sorted array to the wheel. Wheel changes update
 * currentNation, and confirmClick passes that value to the callback before dismissing. setNation
 * positions the wheel from an existing value, and the callback must be set before confirm if the
 * choice is to be delivered.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.ui.widget.OnWheelChangedListener;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;
import com.caltarel.utils.ScreenUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 *
 * @描述: 民族选择对话框
 *
 */
public class NationSelectDialog extends Dialog implements DialogInterface.OnDismissListener, OnWheelChangedListener {

    @BindView(R.id.cancel)
    Button mCancel;
    @BindView(R.id.confirm)
    Button mConfirm;
    @BindView(R.id.first_wheel)
    WheelView mNation;

    private NationSelectCallback mSelectCallback;

    /**
     * Arrays.asList in init wraps this very array, so sorting the list reorders this array in
     * place; after init its indexes line up with the wheel's items.
     */
    private String[] nation_arr = new String[]{
            "阿昌", "鄂温克", "傈僳", "水", "白", "高山", "珞巴", "塔吉克", "保安", "仡佬", "满",
            "塔塔尔", "布朗", "哈尼", "毛南", "土家", "布依", "哈萨克", "门巴", "土", "朝鲜",
            "汉", "蒙古", "佤", "达斡尔", "赫哲", "苗", "维吾尔", "傣", "回", "仫佬", "乌孜别克",
            "德昂", "基诺", "纳西", "锡伯", "东乡", "京", "怒", "瑶", "侗", "景颇", "普米", "彝",
            "独龙", "柯尔克孜", "羌", "裕固", "俄罗斯", "拉祜", "撒拉", "藏", "鄂伦春", "黎", "畲", "壮"
    };//民族列表
    private List<String> mNations;
    /**
     * Field initialisers run before the constructor body, so this holds the first entry in
     * declared order, taken before init sorts the array.
     */
    private String currentNation = "" + nation_arr[0];
    private int currentIndex = 0;
    private String[] mNationArr;

    public NationSelectDialog(Context context) {
        super(context);
        init();
    }

    public NationSelectDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The list is fixed-size and writes through to nation_arr, so the sort on the next line
        // also reorders the field.
        mNations = Arrays.asList(nation_arr);
        Collections.sort(mNations, new PinyinComparator());
        mNationArr = (String[]) mNations.toArray();
        View root = View.inflate(getContext(), R.layout.dialog_one_wheel, null);
        // Binding against the inflated root before it becomes window content is what lets the
        // bound fields be used later in this same method.
        ButterKnife.bind(this, root);
        Window w = getWindow();
        w.setBackgroundDrawableResource(R.color.transparent);
        w.setContentView(root);
        w.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = w.getAttributes();
        // Full screen width combined with bottom gravity makes the dialog a sheet that spans the
        // bottom of the screen.
        lp.width = ScreenUtil.getInstance().getScreenWidth();  // 设置宽度
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
        setOnDismissListener(this);
        mNation.addChangingListener(this);
        mNation.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mNationArr));
        mNation.setVisibleItems(7);
    }

    @OnClick(R.id.cancel)
    public void cancelClick() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirmClick() {
        if (mSelectCallback != null) {
            // Without a callback, confirming only dismisses the dialog and the choice is not
            // reported anywhere.
            mSelectCallback.nation(currentNation);
        }
        dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The index comes from the wheel, which shows the sorted array; because init sorted
        // nation_arr in place, the same index yields the displayed name.
        currentNation = nation_arr[newValue];
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * 设置当前民族
     *
     * @param nation 民族名称，可带或不带“族”字
     */
    public void setNation(String nation) {
        if (TextUtil.isEmpty(nation)) {
            mNation.setCurrentItem(0);
        } else {
            // The name is tried as given, then with "族" appended; a match for the plain name wins,
            // and if neither matches the wheel goes to item 0.
            int index1 = mNations.indexOf(nation);
            int index2 = mNations.indexOf(nation + "族");
            if (index1 < 0 && index2 < 0)
                index1 = 0;
            else if (index1 >= 0)
                index1 = index1;
            else
                index1 = index2;

            // The empty-input branch above moves the wheel but leaves currentIndex unchanged.
            currentIndex = index1;
            mNation.setCurrentItem(index1);
        }
    }

    /**
     * Orders names by the key from getPingYin; the cast to String throws ClassCastException for
     * any element of another type.
     */
    public class PinyinComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            //按拼音排序
            String str1 = getPingYin((String) o1);
            String str2 = getPingYin((String) o2);
            return str1.compareTo(str2);
        }

        /**
         * 生成用于排序的拼音字符串
         *
         * @param inputString 要转换的汉字
         * @return 排序用的拼音字符串
         */
        public String getPingYin(String inputString) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            char[] input = inputString.trim().toCharArray();
            String output = "";

            try {
                for (int i = 0; i < input.length; i++) {
                    // A character in U+4E00–U+9FA5 adds its first returned reading, lowercase,
                    // without tone and with ü as v. For example, "汉" gives "han" plus the
                    // character itself, "han汉", which sorts before "hui回" for "回".
                    if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                        output += temp[0];
                    } else if (((int) input[i] > 65 && (int) input[i] < 90)) { // 如果字符是大写英文字母
                        output += Character.toString(input[i]);
                        output = output.toLowerCase();
                    }
                    // 字符本身总是追加在后面
                    output += Character.toString(input[i]);
                }
            } catch (Exception e) {
                // On failure the partly built key is still returned, so sorting goes on with
                // whatever was converted.
                Log.e("Exception", e.toString());
            }
            return output;
        }
    }

    /**
     * 清除回调
     */
    public void clearCallback() {
        // With the callback removed, later confirms deliver nothing.
        if (mSelectCallback != null) {
            mSelectCallback = null;
        }
    }

    /**
     * 设置回调
     * @param selectCallback 选择确认后的回调
     */
    public void setNationSelectCallback(NationSelectCallback selectCallback) {
        this.mSelectCallback = selectCallback;
    }

    /**
     * 回调
     */
    public interface NationSelectCallback {
        void nation(String nation);
    }
}
