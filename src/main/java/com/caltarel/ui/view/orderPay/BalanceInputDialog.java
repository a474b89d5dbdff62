/*
 * A balance-entry panel that slides up from the bottom over a dimmed background. showInput focuses
 * the field, opens the keyboard, and plays a fade-in plus a slide-up. hideInput closes the
 * keyboard and plays a fade-out plus a slide-down, then hides the background when the slide ends.
 * Tapping the background calls hideInput, except while a hide animation is running. The confirm
 * button hands the field and its raw text to the registered listener, which does any parsing and
 * checking.
 */
package com.caltarel.ui.view.orderPay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.ui.listener.MyTouchPotListener;
import com.caltarel.utils.AnimationUtil;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.keyboard.KeyBoardUtils;

/**
 * @desciption 余额输入对话框
 */
public class BalanceInputDialog extends FrameLayout {

    @BindView(R.id.balance_use)
    EditText mBalanceUse;
    @BindView(R.id.max_use_balance)
    TextView mMaxUseBalance;
    @BindView(R.id.use_balance_confirm)
    Button mUseBalanceConfirm;
    @BindView(R.id.balance_use_conatiner)
    LinearLayout mBalanceUseConatiner;
    @BindView(R.id.use_balance_bg)
    FrameLayout mUseBalanceBg;

    /**
     * Each of the four animations is created on the first show or hide and then reused on later
     * calls.
     */
    private TranslateAnimation showContainerAnimation;
    private AlphaAnimation showBgAnimation;

    private TranslateAnimation hideContainerAnimation;
    private AlphaAnimation hideBgAnimation;
    /**
     * showInput sets this to true and hideInput sets it to false right away, before their
     * animations finish.
     */
    private boolean inputShown;
    /**
     * This is true only between the start and end of the hide slide; the show animation never
     * changes it.
     */
    private boolean animating;

    private UseBalanceClickListener useBalanceClickListener;

    public BalanceInputDialog(Context context) {
        this(context, null);
    }

    public BalanceInputDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, inflating and binding are skipped, so the bound fields
        // stay null there.
        if (!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_input_balance, this);
        ButterKnife.bind(this);
        setupListeners();
    }

    /**
     * The amount is in hundredths, so 1250 becomes 12.5f before FloatUtils formats it into the
     * string resource.
     */
    public void setMaxUseBalance(int useBalance) {
        mMaxUseBalance.setText(ResourceUtils.getFormattedString(R.string.most_use_balance_text, FloatUtils.format(useBalance / 100f)));
    }

    public void hideInput() {
        inputShown = false;
        KeyBoardUtils.closeKeyboard(mBalanceUse, getContext());
        if (hideBgAnimation == null) {
            hideBgAnimation = AnimationUtil.createFadeOut();
        }
        if (hideContainerAnimation == null) {
            hideContainerAnimation = AnimationUtil.createSlideDownOut();
        }
        mUseBalanceBg.startAnimation(hideBgAnimation);
        // A fresh listener replaces the previous one on every call. When the slide ends, the
        // background is set to INVISIBLE, so it stays hidden after the fade-out.
        hideContainerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mUseBalanceBg.setVisibility(INVISIBLE);
                mUseBalanceBg.clearAnimation();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBalanceUseConatiner.startAnimation(hideContainerAnimation);
    }

    public void showInput() {
        // Focus goes to the field before the keyboard opens, so the keyboard types into it.
        mBalanceUse.requestFocus();
        KeyBoardUtils.openKeyboard(mBalanceUse, getContext());
        inputShown = true;
        if (showBgAnimation == null) {
            showBgAnimation = AnimationUtil.createFadeIn();
        }
        if (showContainerAnimation == null) {
            showContainerAnimation = AnimationUtil.createSlideUpIn();

        }
        mUseBalanceBg.startAnimation(showBgAnimation);
        showContainerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background is made visible again here because the last hide left it
                // INVISIBLE.
                mUseBalanceBg.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBalanceUseConatiner.startAnimation(showContainerAnimation);
    }

    /**
     * The text is passed on unparsed and may be empty. Without a listener, the click does nothing.
     */
    @OnClick(R.id.use_balance_confirm)
    protected void useBalance() {
        String balance = mBalanceUse.getText().toString();
        if (useBalanceClickListener != null) {
            useBalanceClickListener.onUseBalance(mBalanceUse, balance);
        }
    }

    public boolean isInputShown() {
        return inputShown;
    }

    public void setUseBalanceClickListener(UseBalanceClickListener useBalanceClickListener) {
        this.useBalanceClickListener = useBalanceClickListener;
    }

    public interface UseBalanceClickListener {

        void onUseBalance(EditText et, String balance);

    }

    public boolean isAnimating() {
        return animating;
    }

    private void setupListeners() {
        mUseBalanceBg.setOnTouchListener(new MyTouchPotListener(new MyTouchPotListener.TouchCallback() {
            @Override
            public void touchCallback() {
                // Taps during the hide slide are ignored so the animations and the keyboard call
                // do not restart partway through.
                if (animating) {
                    return;
                }
                hideInput();
            }
        }));
        // The container gets a touch listener with no callback, so touches on it never reach
        // hideInput.
        mBalanceUseConatiner.setOnTouchListener(new MyTouchPotListener(null));
    }
}
