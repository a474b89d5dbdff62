package com.caltarel.ui.view.visaDetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.result.visainfo.Procedure;
import com.caltarel.utils.ScreenUtil;

import java.util.List;

/**
 * 功能：签证详情页面底部信息
 */

public class VisaDetailBtmInfo extends FrameLayout {

    @BindView(R.id.des_bg)
    View mDesBg;
    @BindView(R.id.icon_container)
    LinearLayoutCompat mIconContainer;
    @BindView(R.id.white_keep_out)
    ImageView mWhiteKeepOut;
    @BindView(R.id.horizontal_scrollview)
    HorizontalScrollView mHorizontalScrollview;

    public VisaDetailBtmInfo(Context context) {
        this(context, null);
    }

    public VisaDetailBtmInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);

    }

    private void initView(Context context) {

        inflate(context, R.layout.view_visa_detail_btm_info, this);
        ButterKnife.bind(this);

    }


    /**
     * procedure must not be null. Fewer than five steps hide the white overlay and drop the end
     * padding. Five or more show the overlay and add end padding. An empty list hides mDesBg
     * and removes the old items. A non-empty list shows mDesBg again.
     */
    public void setImage(List<Procedure> procedure) {
        int size = procedure.size();
        mDesBg.setVisibility(VISIBLE);
        if (size == 0) {
            //底部背景图片区域全部 隐藏
            mDesBg.setVisibility(GONE);
            mIconContainer.removeAllViews();
        } else if (size < 5) {
            //隐藏白色遮罩
            mWhiteKeepOut.setVisibility(GONE);
            //动态添加办签流程
            mIconContainer.removeAllViews();
            //ScrollView左右间距设置
            mHorizontalScrollview.setPadding(0, 0, 0, 0);
            for (Procedure procedure1 : procedure) {
                addProcedureView(procedure1,true);
            }
        } else if (size >= 5) {
            //显示白色遮罩
            mWhiteKeepOut.setVisibility(VISIBLE);
            mHorizontalScrollview.setPadding(0, 0, SizeUtils.dp2px(40.0F), 0);
            mIconContainer.removeAllViews();
            for (Procedure procedure1 : procedure) {
                addProcedureView(procedure1,false);
            }
        }
    }

    /**
     * 动态创建 图标以及图标下面的文字，并添加到容器中
     *  @param procedure     签证流程图标网址以及图标下面文字内容
     * @param isNormalLayout 是否是普通布局
     */
    private void addProcedureView(Procedure procedure, boolean isNormalLayout) {
        View view = View.inflate(getContext(), R.layout.view_visa_detail_btm_item, null);
        ImageView btmInfoImg = (ImageView) view.findViewById(R.id.btm_info_img);
        TextView btmInfoTv = (TextView) view.findViewById(R.id.btm_info_tv);
        Glide.with(BaseApplication.getAppContext()).load(procedure.getIcon())
                .override(SizeUtils.dp2px(25.0F), SizeUtils.dp2px(25.0F))
                .into(btmInfoImg);
        btmInfoTv.setText(procedure.getTitle());

        //icon添加  container
        mIconContainer.addView(view);

        // The addView call above has to come first. The item is inflated with no parent, so it has
        // no layout params until the container gives it its defaults. Without them the width
        // setters below do nothing.
        if (isNormalLayout) {
            //设置普通布局参数
            setNormalLayoutParam(view);
        } else {
            //设置超过5个布局参数
            setMoreThan5LayoutParam(view);
        }
    }

    /**
     * 设置普通条目布局参数  (控件左右间距均分)
     */
    private void setNormalLayoutParam(View view) {
        // Width is 2 * spacing + SizeUtils.dp2px(70.0F), where spacing is an eighth of the screen
        // width left after SizeUtils.dp2px(300.0F). Integer division rounds spacing down. For example,
        // a width of 1080 with SizeUtils.dp2px values of 900 and 210 gives a spacing of 22 and a width
        // of 254.
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            int screenWidth = ScreenUtil.getInstance().getScreenWidth();
            //按屏幕宽度计算条目间距
            int itemSpacing = (screenWidth - SizeUtils.dp2px(300.0F)) / 8;
            layoutParams.width = 2 * itemSpacing + SizeUtils.dp2px(70.0F);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置超过5个时候的布局
     */
    private void setMoreThan5LayoutParam(View view) {
        // This uses the same formula as setNormalLayoutParam, but it subtracts SizeUtils.dp2px(349.5F)
        // instead of SizeUtils.dp2px(300.0F).
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            int screenWidth = ScreenUtil.getInstance().getScreenWidth();
            //按屏幕宽度计算条目间距
            int itemSpacing = (screenWidth - SizeUtils.dp2px(349.5F)) / 8;
            layoutParams.width = 2 * itemSpacing + SizeUtils.dp2px(70.0F);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置办签流程的动态数据
     */
    public void setProcedure(List<Procedure> visaDetailProcedure) {
        setImage(visaDetailProcedure);
    }

    /**
     * The listener goes on the whole container, and the individual items get no listener of their
     * own.
     */
    public void setBtmInfoClick(@NonNull OnClickListener clickListener) {
        mIconContainer.setOnClickListener(clickListener);
    }
}
