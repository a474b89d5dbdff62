/*
 * Shows a centered, non-cancelable popup whose image and jump link come from a Sidebar passed in
 * the arguments under "extra_operate". Loading the data also stores the current date and the
 * sidebar id in SPUtil. Tapping the image sends the jump link to JumpLinkPresenter, marks the
 * dialog as jumped and dismisses it. Tapping the close icon only dismisses. The dismiss listener
 * reports the jumped flag to the OperateListener. The static isShowing flag is true from onCreate
 * until onDestroyView.
 */
package com.caltarel.ui.fragment.operate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.event.Sidebar;
import com.caltarel.mvp.presenter.JumpLinkPresenter;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;

/**
 * 功能描述:运营位弹窗对话框
 */
public class OperateDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; it is set in onCreate and cleared in
     * onDestroyView.
     */
    public static boolean isShowing;
    private OperateListener listener;
    private ImageView closeBtn;
    private ImageView operateImage;

    private JumpLinkPresenter jumpLinkPresenter = null;
    private Sidebar sidebar;
    /**
     * Becomes true only after an image tap with a non-null sidebar, and is then passed to
     * onDismissed.
     */
    private boolean jumped;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        // Runs in onCreate because the style has to be set before the dialog itself is created.
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With both turned off, back presses and outside taps do nothing, so the dialog closes
        // only through the two clickable images.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // This is the only place onDismissed is called; it reports whether a jump happened
        // before the dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (OperateDialogFragment.this.listener != null) {
                    OperateDialogFragment.this.listener.onDismissed(jumped);
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Overrides the WRAP_CONTENT height set by setLayout just above, so the window is as
            // tall as the screen.
            attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(attributes);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_operate_dialog, container);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views before onActivityCreated, where the click listeners and image loading
        // use them.
        bindViews(view);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    private void bindViews(View rootView) {
        closeBtn = rootView.findViewById(R.id.iv_operate_close);
        operateImage = rootView.findViewById(R.id.iv_operate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOperateData();
    }

    private void loadOperateData() {
        // A non-null Sidebar is required here, because getBigImgUrl is called on it two lines
        // below.
        sidebar = (Sidebar) getArguments().getSerializable("extra_operate");
        setClickListeners();
        Glide
                .with(BaseApplication.getAppContext())
                .load(sidebar.getBigImgUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Width is three quarters of the screen and height is that width times
                        // 10/7. On a 1080 px screen, width = 810 and height =
                        // (int)(1080*0.75*10/7) = (int)1157.14 = 1157.
                        int widthPixels = ScreenUtil.getInstance().getScreenWidth();//获取屏幕宽度
                        double unitHeightPixelsd = (double) widthPixels;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operateImage.getLayoutParams();
                        layoutParams.width = (int) (widthPixels * 0.75f);
                        layoutParams.height = (int) (unitHeightPixelsd * 0.75f * 10 / 7);
                        operateImage.setLayoutParams(layoutParams);
                        operateImage.setImageBitmap(resource);
                    }
                });
        SPUtil spUtil = SPUtil.getInstance();
        // Stores the current time, formatted with this date pattern, under the close-time key each
        // time the data loads, not at the moment of closing.
        spUtil.putString(ResourceUtils.getString2(R.string.sp_operate_close_time), DateUtils.formatDate(new Date().getTime(), "yyyy\u5e74MM\u6708dd\u65e5"));
        // The sidebar id is stored, or -1 when there is no sidebar.
        spUtil.putIntByResId(R.string.sp_operate_id, sidebar == null ? -1 : sidebar.getId());//存储运营位对应的id
    }

    private void setClickListeners() {
        operateImage.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_operate_close:
                //运营位弹窗关闭
                dismiss();
                break;

            case R.id.iv_operate:
                //运营位点击跳转
                if (jumpLinkPresenter == null) {
                    jumpLinkPresenter = new JumpLinkPresenter(JumpLinkPresenter.Type.PUSH);
                    jumpLinkPresenter.setAutoJump(true);
                }
                if (sidebar != null) {
                    jumpLinkPresenter.jump(getContext(), sidebar.getJumpUrl());
                    // Set before dismiss() so the dismiss listener reports true for this close.
                    jumped = true;
                    dismiss();
                }
                break;
        }
        // The click is tracked for every click, including ids that match neither case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 高版本崩溃捕捉
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (manager.isDestroyed()) {
                return;
            }
        }
        // Any exception from the real show is caught and printed, so the dialog may simply not
        // appear and nothing reaches the caller.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so any check after this point sees that no popup is showing.
        isShowing = false;
        super.onDestroyView();
    }

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one call per dismissal, with true when the close came from an image jump.
     */
    public interface OperateListener {
        void onDismissed(boolean jump);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each of these overrides calls super and then hands the same lifecycle event to the
        // analytics SDK.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
