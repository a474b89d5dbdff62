/*
 * Shows a title and a list of label/value rows inside a container (mDialogDesContainer) that sits
 * over a background view (mDesBg). setFeeInfo rebuilds the rows from KeyValue pairs. show() and
 * hide() fade the background and slide the container, then notify an optional AnimationCallback.
 * The close icon and touches on the background both lead to hide(). The four animations are
 * created on first use and kept in fields, so later calls reuse the same objects.
 */
package com.caltarel.ui.view.orderPay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.ui.listener.MyTouchPotListener;
import com.caltarel.utils.AnimationUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PayDetailDialog extends FrameLayout
{
	
	@BindView(R.id.pay_detail_title) TextView mPayDetailTitle;
	@BindView(R.id.iv_close) ImageView        ivClose;
	@BindView(R.id.des_bg) FrameLayout        mDesBg;
	@BindView(R.id.dialog_des_container) LinearLayout mDialogDesContainer;
	@BindView(R.id.fee_info_container) LinearLayout   mFeeInfoContainer;
	/**
	 * The four animation fields stay null until the first show() or hide(). After that they are
	 * reused, and their listener is replaced on every call.
	 */
	private TranslateAnimation showContainerAnim;
	private TranslateAnimation hideContainerAnim;
	private AlphaAnimation     showDesBgAnim;
	private AlphaAnimation     hideDesBgAnim;
	private AnimationCallback callback;

	/**
	 * Set true when the hide slide starts and false when it ends. show() never touches it, so
	 * isAnimating() only reports a hide in progress.
	 */
	private boolean animating;
	
	
	public PayDetailDialog(Context context)
	{
		this(context, null);
	}
	
	public PayDetailDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// In edit mode nothing is inflated or bound, so every @BindView field stays null.
		if(!isInEditMode())
		{
			initView();
		}

	}

	private void initView()
	{
		// inflate must come before ButterKnife.bind, because bind looks up the children by id.
		// initListeners needs those fields already set.
		inflate(getContext(), R.layout.dialog_pay_detail, this);
		ButterKnife.bind(this);
		initListeners();
	}

	public void setFeeInfo(String title, List<KeyValue> keyValues)
	{
		// Clearing first makes each call replace the rows rather than append to them. A null list
		// leaves only the new title.
		mFeeInfoContainer.removeAllViews();
		mPayDetailTitle.setText(title);
		if(keyValues!=null)
		{
			for (KeyValue keyValue : keyValues)
            {
                PayDetailItem payDetailItem = new PayDetailItem(getContext());
                CharSequence key = keyValue.key;
                // String.equals is true only when key is a String with exactly one of these texts.
                // A key with the same text but another CharSequence type, such as a spannable,
                // keeps the default value color.
                if("优惠券".equals(key) || "余额".equals(key) || "朋友圈分享".equals(key))
                {
                    payDetailItem.setRightTextRedColor(Color.parseColor("#ff4b4d"));
                }
                // key is typed CharSequence, so the CharSequence overloads of PayDetailItem are
                // chosen here.
                payDetailItem.setLeftTitle(key);
                payDetailItem.setRightInfo(keyValue.value);
                mFeeInfoContainer.addView(payDetailItem);
            }
		}
	}


    private void initListeners()
    {
		ivClose.setOnClickListener(this::onCloseClick);
		mDesBg.setOnClickListener(PayDetailDialog::onDesBgClick);
		// Touches on the background go to a MyTouchPotListener whose action is onTouchOutside,
		// which calls hide().
		mDesBg.setOnTouchListener(new MyTouchPotListener(this::onTouchOutside));
		// The container gets a MyTouchPotListener too, but with a null action.
		mDialogDesContainer.setOnTouchListener(new MyTouchPotListener(null));
    }

    private void onTouchOutside()
    {
		hide();
    }

	// Background clicks are only tracked; closing is handled by the touch listener.
	@SensorsDataInstrumented
	private static void onDesBgClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@SensorsDataInstrumented
    private void onCloseClick(View view)
    {
		hide();
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    public void hide()
    {
		if(hideDesBgAnim==null)
		{
			hideDesBgAnim = AnimationUtil.createFadeOut();
		}
		if(hideContainerAnim==null)
		{
			hideContainerAnim = AnimationUtil.createSlideDownOut();
		}
		// The listener is set before the container slide starts, so onAnimationStart reaches the
		// new listener and raises the animating flag.
		mDesBg.startAnimation(hideDesBgAnim);
		hideContainerAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				animating = true;
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// When the slide ends, only the background is made INVISIBLE and its animation
				// cleared. The container's visibility is left as is.
				mDesBg.setVisibility(INVISIBLE);
				mDesBg.clearAnimation();
				animating = false;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			
			}
		});
		mDialogDesContainer.startAnimation(hideContainerAnim);
		// The callback fires right after the animations are started, not when they finish.
		if(callback!=null)
		{
			callback.onHide();
		}
    }
    
    public void show()
    {
		// The background is made visible before its fade-in starts, so the fade can be seen.
		// onAnimationStart sets it again.
		mDesBg.setVisibility(VISIBLE);
		if(showDesBgAnim==null)
		{
			showDesBgAnim = AnimationUtil.createFadeIn();
		}
		if(showContainerAnim==null)
		{
			showContainerAnim = AnimationUtil.createSlideUpIn();
		}
		mDesBg.startAnimation(showDesBgAnim);
		showContainerAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				mDesBg.setVisibility(VISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			
			}
		});
		mDialogDesContainer.startAnimation(showContainerAnim);
		if(callback!=null)
		{
			callback.onShow();
		}
    }
    
    public void setAnimationCallback(AnimationCallback callback)
    {
        this.callback = callback;
    }
    
    public boolean isAnimating()
    {
        return animating;
    }
    
    /**
     * One row of the list: key becomes the left title and value the right text. Both fields are
     * public and can be changed after construction.
     */
    public static class KeyValue
	{
		public CharSequence key;
		public CharSequence value;

		public KeyValue(CharSequence key, CharSequence value)
		{
			this.key = key;
			this.value = value;
		}
	}
	
	/**
	 * Both methods are called synchronously from show() and hide(), after the animations have been
	 * started.
	 */
	public interface AnimationCallback
	{
		void onShow();
		
		void onHide();
	}
}
