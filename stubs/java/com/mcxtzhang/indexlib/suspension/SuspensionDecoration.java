// Stand-in for the SuspensionIndexBar fork (com.mcxtzhang.indexlib.suspension.SuspensionDecoration):
// draws a title bar with the tag above the first row of each tag, and keeps the current tag's
// bar pinned at the top of the list, telling the TopTagChangedListener when it changes. Fork-only:
// setPaddingLeft/setPaddingRight (the title text's padding) and the TopTagChangedListener.
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private int mTitleHeight;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mHeaderViewCount;
    private int mColorTitleBg = 0xFFF2F2F2;
    private int mColorTitleFont = 0xFF999999;
    private TopTagChangedListener mTopTagChangedListener;
    private String mTopTag;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (30 * density);
        mPaddingLeft = (int) (10 * density);
        mPaint.setTextSize(16 * density);
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
        return this;
    }

    public SuspensionDecoration setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int textSize) {
        mPaint.setTextSize(textSize);
        return this;
    }

    public SuspensionDecoration setTopTagChangedListener(TopTagChangedListener listener) {
        mTopTagChangedListener = listener;
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    private ISuspensionInterface dataAt(int adapterPosition) {
        int index = adapterPosition - mHeaderViewCount;
        if (mDatas == null || index < 0 || index >= mDatas.size()) return null;
        return mDatas.get(index);
    }

    /** True when this row starts a new tag. */
    private boolean startsTag(int adapterPosition) {
        ISuspensionInterface item = dataAt(adapterPosition);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) return false;
        ISuspensionInterface previous = dataAt(adapterPosition - 1);
        return previous == null || !TextUtils.equals(item.getSuspensionTag(), previous.getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, startsTag(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsTag(position)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - lp.topMargin;
            drawTitle(c, left, right, bottom - mTitleHeight, bottom, dataAt(position).getSuspensionTag());
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        ISuspensionInterface item = dataAt(position);
        if (item == null || item.getSuspensionTag() == null) return;
        String tag = item.getSuspensionTag();
        if (!TextUtils.equals(tag, mTopTag)) {
            mTopTag = tag;
            if (mTopTagChangedListener != null) mTopTagChangedListener.onTopTagChanged(tag);
        }
        int top = parent.getPaddingTop();
        // the next tag's title pushes the pinned one up
        if (startsTag(position + 1) && first.getBottom() < top + mTitleHeight) top = first.getBottom() - mTitleHeight;
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, top + mTitleHeight, tag);
    }

    private void drawTitle(Canvas c, int left, int right, int top, int bottom, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        c.save();
        c.clipRect(left + mPaddingLeft, top, right - mPaddingRight, bottom);
        c.drawText(tag, left + mPaddingLeft, top + (bottom - top) / 2f + mBounds.height() / 2f, mPaint);
        c.restore();
    }

    public interface TopTagChangedListener {
        /** The tag pinned at the top changed. */
        void onTopTagChanged(String tag);
    }
}
