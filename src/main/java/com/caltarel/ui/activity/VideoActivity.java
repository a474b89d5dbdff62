/*
 * Plays one video full screen from a URL passed in the Intent, using an EMVideoView with
 * VideoControlsMobile controls, and closes when playback completes. The screen setup runs after
 * injection and before the views; the controls are built and wired after the views. seekPosition
 * carries the playback position across pause/resume, sharing and state saving. shouldSeek lets
 * share callbacks restore that position only if no pause has happened since the first resume.
 * WeChat and QQ share buttons sit in the controls when those apps are installed, and the hasShare
 * extra chooses between sharing the video URL and a fixed promotional text. finish() does nothing,
 * so only super.finish() in exitActivity closes the screen.
 */
package com.caltarel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.mvp.datamanager.UrlManager;
import com.caltarel.utils.ApkUtils;
import com.caltarel.utils.GetAssetsFileUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint(value = {"Registered"})
@EActivity(R.layout.act_video)
public class VideoActivity extends BaseActivity {
    private static final String TAG = VideoActivity.class.getSimpleName();

    // Lets onResume tell the first resume apart from later ones.
    boolean firstResume = true;

    @ViewById(R.id.video_view)
    EMVideoView videoView;

    VideoControlsMobile controls;

    // Position in milliseconds, taken from getCurrentPosition, and used for every later seekTo.
    private int seekPosition;

    private String videoUrl;

    private boolean shouldSeek = false;

    // All three outcomes show a toast and, when shouldSeek is still set, seek back to the position
    // saved before sharing. Exceptions are printed and swallowed.
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showLong("分享成功");
            try {
                if (shouldSeek && videoView != null) {
                    videoView.seekTo(seekPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showLong("分享失败");
            try {
                if (shouldSeek && videoView != null) {
                    videoView.seekTo(seekPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.d(TAG, "onCancel: mSeekPosition-->" + seekPosition);
            ToastUtils.showLong("分享取消");
            try {
                if (shouldSeek && videoView != null) {
                    videoView.seekTo(seekPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // The first resume only sets shouldSeek, since playback starts from the prepared listener.
    // Later resumes hide the system bars again and, when playback is stopped, restart it from
    // seekPosition.
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            shouldSeek = true;
        } else {
            hideSystemUi();
            try {
                if (videoView != null && !videoView.isPlaying()) {
                    videoView.seekTo(seekPosition);
                    videoView.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // seekPosition is updated only when videoView.isPlaying() is true. Otherwise it keeps its
    // previous value.
    @Override
    protected void onPause() {
        // Cleared first so that share callbacks arriving after this pause do not seek; the next
        // onResume restores the position instead.
        shouldSeek = false;
        try {
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                seekPosition = videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    // videoView is nulled so the null checks in onResume, the share methods and the listener skip
    // it. Any exception from release is swallowed so super.onDestroy still runs.
    @Override
    protected void onDestroy() {
        try {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    // A hasShare of 1 makes the share buttons share the video URL; any other value shares the
    // promotional text. No NEW_TASK flag is added, so the context should be an activity.
    public static void start(Context context, String videoUrl,int hasShare) {
        Intent intent = new Intent(context, VideoActivity_.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("hasShare",hasShare);
        context.startActivity(intent);

    }

    // requestWindowFeature must come before the content view is set, which is why this runs after
    // injection and before the views.
    @AfterInject
    protected void initActivity() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideSystemUi();

        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    // Above API 11 and below 19, the navigation and status bars are hidden. From 19 on,
    // IMMERSIVE_STICKY is added so they hide again after the user swipes them in. At API 11 or
    // lower nothing is changed.
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    // The controls must exist before setupVideoControls attaches them and before initShareButtons
    // places the share view in them.
    @AfterViews
    protected void initViews() {
        createControls();
        setupVideoControls();
        initShareButtons();
    }

    // If neither app is installed, no share view is added at all. Otherwise each button is hidden
    // when its app is missing, and a hasShare value of 1 changes only the label.
    private void initShareButtons() {
        //是否安装了微信
        boolean isInstallWeixin = AppUtils.isAppInstalled("com.tencent.mm");
        //是否安装了QQ
        boolean isInstallQQ = ApkUtils.isQQInstalled(cnt);
        if (!isInstallWeixin && !isInstallQQ) return;
        View shareView = View.inflate(cnt, R.layout.view_video_share, null);
        View wxIcon = shareView.findViewById(R.id.share_icon_weixin);
        View wxTimeIcon = shareView.findViewById(R.id.share_icon_weixin_timeline);
        View qqIcon = shareView.findViewById(R.id.share_icon_qq);
        if (getIntent().getIntExtra("hasShare",0)==1){
            TextView shareContentTv = (TextView) shareView.findViewById(R.id.share_content_tv);
            shareContentTv.setText("分享给同行申请人");
        }else {
            TextView shareContentTv = (TextView) shareView.findViewById(R.id.share_content_tv);
            shareContentTv.setText("分享熊猫签证");
        }

        wxIcon.setOnClickListener(view -> onWeixinShareClick(view));
        wxTimeIcon.setOnClickListener(view -> onTimelineShareClick(view));
        qqIcon.setOnClickListener(view -> onQqShareClick(view));
        if (!isInstallWeixin) {
            wxIcon.setVisibility(View.GONE);
            wxTimeIcon.setVisibility(View.GONE);
        }
        if (!isInstallQQ) {
            qqIcon.setVisibility(View.GONE);
        }
        controls.setRightContainerView(shareView);
        // Read only after setRightContainerView, because a view inflated with a null root has no
        // layout params until it is added to a parent; the cast assumes that parent is a
        // FrameLayout.
        FrameLayout.LayoutParams shareLp = (FrameLayout.LayoutParams) shareView.getLayoutParams();
        shareLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        shareView.setLayoutParams(shareLp);
    }

    @SensorsDataInstrumented
    private void onWeixinShareClick(View v) {
        shareToWeixin();
        
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTimelineShareClick(View v) {
        shareToTimeline();
        
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onQqShareClick(View v) {
        shareToQq();
        
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Saves the position and pauses before the share starts, so the listener or the next onResume
    // can return to the same point. hasShare 1 shares the video URL as a web page; any other value
    // shares the promotional text. Every exception is caught.
    private void shareToQq() {
        try {
            if (videoView != null) {
                seekPosition = videoView.getCurrentPosition();
                LogUtils.d(TAG, "onClick:mSeekPosition-> " + seekPosition);
                videoView.pause();
                if (getIntent().getIntExtra("hasShare",0)==1) {
                    ShareUtils.shareWebToQQ(cnt, shareListener, videoUrl);
                }else {
                    ShareParam param = new ShareParam();
                    fillShareParam(param);
                    ShareUtils.shareToQQ(param, shareListener);
                }

                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds a text share whose link comes from UrlManager and whose image is an asset copied to a
    // file named by the logo_name string resource.
    private void fillShareParam(ShareParam param) {
        param.text = "我正在用熊猫签证APP办理签证，非常好用，推荐给你！";
        param.title = "分享个高效的签证工具给你";
        param.url = UrlManager.INSTANCE.getWebsiteUrl();
        param.type = ShareParam.ShareType.TEXT;
        param.imagePath = GetAssetsFileUtils.copyAssetToFile(this, ResourceUtils.getString2(R.string.logo_name));
    }

    // Same flow as shareToQq, but targets WeChat Moments.
    private void shareToTimeline() {
        try {
            if (videoView != null) {
                seekPosition = videoView.getCurrentPosition();
                LogUtils.d(TAG, "onClick:mSeekPosition-> " + seekPosition);
                videoView.pause();
                if (getIntent().getIntExtra("hasShare",0)==1) {
                    ShareUtils.shareWebToWechatMoments(cnt, shareListener, videoUrl);
                }else {
                    ShareParam param = new ShareParam();
                    fillShareParam(param);
                    ShareUtils.shareToWechatMoments(param, shareListener);

                }
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same flow as shareToQq, but targets a WeChat chat.
    private void shareToWeixin() {
        try {
            if (videoView != null) {
                seekPosition = videoView.getCurrentPosition();
                LogUtils.d(TAG, "onClick:mSeekPosition-> " + seekPosition);
                videoView.pause();
                if (getIntent().getIntExtra("hasShare",0)==1) {
                    ShareUtils.shareWebToWechat(cnt, shareListener, videoUrl);
                }else {
                    ShareParam param = new ShareParam();
                    fillShareParam(param);
                    ShareUtils.shareToWechat(param, shareListener);
                }
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Everything runs inside one try, so an exception part way through leaves the later listeners
    // unset. The back button on the controls closes the screen through exitActivity. Playback
    // begins only when the prepared listener fires.
    private void setupVideoControls() {
        try {
            videoView.setControls(controls);

            controls.setOnBackClickListener(() -> onBackClick());

            if (videoView.getVideoControls() != null) {
                videoView.getVideoControls().setVisibilityListener(new VideoControlsVisibilityListener() {
                    @Override
                    public void onControlsShown() {
                    }

                    @Override
                    public void onControlsHidden() {
                    }
                });
            }

            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.setOnCompletionListener(() -> onVideoCompletion());
            videoView.setOnPreparedListener(() -> onVideoPrepared());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick() {
        exitActivity();
    }

    // Marks the controls as completed, then leaves through onBackPressed, which ends in
    // exitActivity.
    private void onVideoCompletion() {
        controls.setIsCompletion(true);
        onBackPressed();
    }

    private void onVideoPrepared() {
        videoView.start();
    }

    private void createControls() {
        controls = new VideoControlsMobile(cnt);

        controls.setSubTitle("播放视频");
    }

    // Saves seekPosition, the position from the last pause or share, not the live position that is
    // only logged.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads the key written in onSaveInstanceState.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        Log.d(TAG, "onRestoreInstanceState Position=" + seekPosition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exitActivity calls super.finish() directly because this class's finish() does nothing.
        exitActivity();
    }

    private void exitActivity() {
        super.finish();
    }

    // Left empty, so any call to finish() on this activity has no effect; the screen closes only
    // through super.finish() in exitActivity.
    @Override
    public void finish() {

    }
}
