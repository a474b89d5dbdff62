/*
 * Inflates a title layout that shows a title and body text and keeps a video link. Tapping the
 * video icon posts a VideoClickEvent on the default EventBus, carrying the stored link and the
 * icon view, and leaves playback to subscribers. If setVedioUrl was never called, the event's url
 * is null.
 */
package com.caltarel.ui.view.homepager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 段落中的主要标题 View
 * 文字的标题 以及 内容 还有播放视频的按钮
 */
public class HomePagerNormalTitle extends RelativeLayout {


    private String videoUrl;


    public HomePagerNormalTitle(Context context) {
        this(context, null);
    }

    @BindView(R.id.home_pager_title_text)
    TextView mHomePagerTitle;
    @BindView(R.id.home_pager_content)
    TextView mHomePagerContent;
    @BindView(R.id.home_pager_vedio_icon)
    ImageView mHomePagerVedioImageIcon;

    public HomePagerNormalTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated or bound, so the view fields stay null and the
        // setters must only be used at runtime.
        if (!isInEditMode()) {
            initView(context);
        }
    }


    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_homepager_title, this);
        // Binding must follow inflate, because it looks up the ids among the children just added.
        ButterKnife.bind(this);
    }


    //设置标题
    public void setTitle(String title) {
        mHomePagerTitle.setText(title);
    }

    //设置内容
    public void setContent(String content) {
        mHomePagerContent.setText(content);
    }

    //设置视频链接
    public void setVedioUrl(String vedioUrl) {
        this.videoUrl = vedioUrl;
    }

    @OnClick(R.id.home_pager_vedio_icon)
    protected void vedioClick() {
        VideoClickEvent event = new VideoClickEvent(videoUrl, mHomePagerVedioImageIcon);
        // 通知视频点击
        EventBus.getDefault().post(event);
    }

    /**
     * 视频点击事件
     */
    public class VideoClickEvent {
        public VideoClickEvent(String url, View coverView) {
            this.url = url;
            this.coverView = coverView;
        }

        public String url;
        public View coverView;
    }
}
