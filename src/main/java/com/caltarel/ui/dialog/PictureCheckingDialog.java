/*
 * Shows a wrap-content progress dialog that animates a DefineProgressView through a
 * self-rescheduling Handler loop. startCountDown posts the first message. Each message calls
 * setProgress with the view's current progress, which picks a tip text and a step delay for that
 * band, writes progress plus one to the view, and posts the next message until 98 is reached.
 * stopCountDown removes pending messages, which ends the loop.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.ui.view.DefineProgressView;

/**
 * des:处理照片进度
 */
public class PictureCheckingDialog extends Dialog {


    public PictureCheckingDialog(@NonNull Context context) {
        super(context, R.style.full_screen_dialog);
        init();
    }

    public PictureCheckingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        View mView = View.inflate(getContext(), R.layout.dialog_take_picture_checking, null);
        ButterKnife.bind(this, mView);
        Window mWindow = getWindow();
        // Clears the window background, so only the inflated layout is drawn.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(mLayoutParams);
        mWindow.setContentView(mView);
    }

    @BindView(R.id.dev)
    DefineProgressView dev;
    @BindView(R.id.tvTip)
    TextView tvTip;

    public void setTvTipContent(String content) {
        tvTip.setText(content);
    }

    /**
     * The bands are 0–25 with a 10 ms wait, 26–50 with 20 ms, 51–76 with 30 ms, and anything else
     * with 60 ms, including 77 and above and negative values. For example, 25 sets the first tip,
     * writes 26 and schedules the next step in 10 ms. An input of 97 writes 98, removes pending
     * messages and schedules nothing, so the loop stops at 98.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= 25) {
            progressDelay = 10l;
            setTvTipContent("正在识别人像");
        } else if (progress >= 26 && progress <= 50) {
            progressDelay = 20l;
            setTvTipContent("正在检测人像");
        } else if (progress >= 51 && progress <= 76) {
            progressDelay = 30l;
            setTvTipContent("正在处理背景");
        } else {
            progressDelay = 60l;
            setTvTipContent("正在生成图片");
        }
        currentProgress = progress + 1;
        if (currentProgress >= 98) {
            currentProgress = 98;
            stopCountDown();
        }
        dev.setProgress(currentProgress);
        if (currentProgress < 98) {
            handler.sendEmptyMessageDelayed(100, progressDelay);
        }
    }

    private long totalMillisecond;
    long delayMillis = 0L;
    private int currentProgress = 1;
    private long progressDelay = 0l;

    public void startCountDown(long millisecond) {
        totalMillisecond = millisecond;
        handler.sendEmptyMessageDelayed(100, 0L);
    }

    public void stopCountDown() {
        handler.removeMessages(100);
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the dialog, and that thread must have a looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setProgress(dev.getCurrentProgress());
        }
    };
}
