/*
 * One row of label and value: a left and a right text view inflated from item_pay_detail. It can
 * be set up from XML attributes or through its setters. PayDetailDialog creates one per entry and
 * uses the CharSequence setters and the color setter.
 */
package com.caltarel.ui.view.orderPay;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;

public class PayDetailItem extends RelativeLayout
{

	@BindView(R.id.left_title) AppCompatTextView mLeftTitle;
	@BindView(R.id.right_info) AppCompatTextView mRightInfo;

    public PayDetailItem(Context context)
    {
        this(context, null);
    }

    public PayDetailItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // In edit mode inflation and binding are skipped, so both text fields stay null.
        if(!isInEditMode())
        {
            initAttrs(context, attrs);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs)
    {
        inflate(context, R.layout.item_pay_detail, this);
        ButterKnife.bind(this);
        // The defaults are empty strings. When attrs is null both texts are set to "".
        String leftTitle = "";
        String rightInfo = "";
        if(attrs!=null)
        {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PayDetailItem);
            // Attribute indices within R.styleable.PayDetailItem
            leftTitle = typedArray.getString(1);
            // TypedArray.getString returns null for an attribute not given in XML. In that case
            // null is passed on to setText.
            rightInfo = typedArray.getString(0);
            // The TypedArray must be recycled after it is read.
            typedArray.recycle();
        }
        // leftTitle is declared String, so the String overloads are chosen for both calls.
        setLeftTitle(leftTitle);
        setRightInfo(rightInfo);
    }

    /**
     * The three setLeftTitle overloads all do the same setText. The overload is picked from the
     * argument's declared type.
     */
    public void setLeftTitle(String title)
    {
        mLeftTitle.setText(title);
    }

	public void setLeftTitle(SpannableStringBuilder payTypePart1)
	{
		mLeftTitle.setText(payTypePart1);
		
	}

	public void setLeftTitle(CharSequence left)
	{
		mLeftTitle.setText(left);
	}

	public void setRightInfo(String info)
    {
		mRightInfo.setText(info);
	}

    /**
     * This changes only the right text's color, and the color stays until it is set again.
     */
    public void setRightTextRedColor(int color)
	{
		mRightInfo.setTextColor(color);
	}

	public void setRightInfo(CharSequence right)
	{
		mRightInfo.setText(right);
	}
}
