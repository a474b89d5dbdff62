// Stand-in for the SuspensionIndexBar fork (com.mcxtzhang.indexlib.IndexBar.widget.IndexBar): a
// vertical bar of index letters; touching a letter shows it in the hint view and scrolls the
// list to the first row with that letter. setmPressedShowTextView = the hint view,
// setNeedRealIndex = letters only from the data, setmSourceDatas = the source data (their index
// letters come from the pinyin of getTarget(), and they are sorted by letter, then
// getPositon()), setHeaderViewCount = header rows before the data. Fork-only: setMapCountry (rows
// are these groups, not the source items) and setTagChanged (marks the letter on top of the list).
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexBean;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IndexBar extends View {
    private static final List<String> ALL_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mIndexDatas = new ArrayList<>(ALL_INDEX);
    private boolean isNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private List<? extends BaseIndexBean> mSourceDatas;
    private List<? extends BaseIndexBean> mMapCountry;
    private int mHeaderViewCount;
    private String mTopTag;
    private int mPressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        initSourceDatas();
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    public void setMapCountry(List<? extends BaseIndexBean> mapCountry) {
        mMapCountry = mapCountry;
    }

    public void setTagChanged(String tag) {
        mTopTag = tag;
        invalidate();
    }

    private void initSourceDatas() {
        if (mSourceDatas == null) return;
        for (BaseIndexBean bean : mSourceDatas) {
            if (!(bean instanceof BaseIndexPinyinBean)) continue;
            BaseIndexPinyinBean pinyinBean = (BaseIndexPinyinBean) bean;
            if (!pinyinBean.isNeedToPinyin()) continue;
            String pinyin = toPinyin(pinyinBean.getTarget());
            pinyinBean.setBaseIndexPinyin(pinyin);
            String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            pinyinBean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
        }
        Collections.sort(mSourceDatas, (l, r) -> {
            int byTag = Integer.compare(ALL_INDEX.indexOf(l.getBaseIndexTag()), ALL_INDEX.indexOf(r.getBaseIndexTag()));
            if (byTag != 0) return byTag;
            int lp = l instanceof BaseIndexPinyinBean ? ((BaseIndexPinyinBean) l).getPositon() : 0;
            int rp = r instanceof BaseIndexPinyinBean ? ((BaseIndexPinyinBean) r).getPositon() : 0;
            return Integer.compare(lp, rp);
        });
        if (isNeedRealIndex) {
            List<String> real = new ArrayList<>();
            for (BaseIndexBean bean : mSourceDatas) {
                String tag = bean.getBaseIndexTag();
                if (tag != null && !real.contains(tag)) real.add(tag);
            }
            mIndexDatas = real;
        } else {
            mIndexDatas = new ArrayList<>(ALL_INDEX);
        }
        requestLayout();
        invalidate();
    }

    private static String toPinyin(String target) {
        if (target == null) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : target.toCharArray()) {
            String[] p = null;
            try {
                p = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                p = null;
            }
            sb.append(p != null && p.length > 0 ? p[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /** Adapter position of the first row under tag, or -1. */
    private int positionOf(String tag) {
        List<? extends BaseIndexBean> rows = mMapCountry != null ? mMapCountry : mSourceDatas;
        if (rows == null) return -1;
        for (int i = 0; i < rows.size(); i++) {
            if (TextUtils.equals(tag, rows.get(i).getBaseIndexTag())) return i + mHeaderViewCount;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) return;
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexDatas.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            boolean marked = i == mPressedIndex || TextUtils.equals(index, mTopTag);
            mPaint.setColor(marked ? 0xFF333333 : 0xFF999999);
            mPaint.setFakeBoldText(marked);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            canvas.drawText(index, getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) return false;
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexDatas.size();
        int index = (int) ((event.getY() - getPaddingTop()) / Math.max(1f, itemHeight));
        index = Math.max(0, Math.min(mIndexDatas.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mPressedIndex = index;
                String tag = mIndexDatas.get(index);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                int position = positionOf(tag);
                if (position != -1 && mLayoutManager != null) mLayoutManager.scrollToPositionWithOffset(position, 0);
                invalidate();
                return true;
            default:
                mPressedIndex = -1;
                if (mPressedShowTextView != null) mPressedShowTextView.setVisibility(View.GONE);
                invalidate();
                return true;
        }
    }
}
