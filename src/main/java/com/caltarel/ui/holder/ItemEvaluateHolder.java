/*
 * Renders one user review row: avatar, display name, star rating, text, creation time and an
 * optional reply. initHolderView inflates the item layout and lets ButterKnife fill the annotated
 * fields. After that, refreshHolderView casts its data to UserReview and bindReview writes every
 * field. bindReview ends in bindReply, which builds the reply line from the reply name, an inline
 * icon span and the reply text.
 */
package com.caltarel.ui.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.visainfo.UserReview;
import com.caltarel.ui.view.CenterImgSpan;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ItemEvaluateHolder extends BaseHolder {

    @BindView(R.id.head_portrait)
    ImageView mHeadPortrait;
    @BindView(R.id.user_id)
    TextView mUserId;
    @BindView(R.id.score)
    RatingBar mScore;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.evaluate_create_time)
    TextView mEvaluateCreateTime;
    @BindView(R.id.evaluate_replay_tv)
    TextView mEvaluateReplyTv;

    protected ItemEvaluateHolder() {
        super(null);
    }

    @Override
    public View initHolderView() {
        View view=View.inflate(mContext, R.layout.item_evaluate, null);
        // Binding must happen before any bind call, since bindReview and bindReply write straight
        // into these fields.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        bindReview((UserReview) data);
    }

    public void bindReview(UserReview review) {
        // When TextUtil.isEmpty holds for the avatar, the bundled header icon is loaded instead. Either
        // way the image is cropped to a circle.
        if(TextUtil.isEmpty(review.getAvatar())){
            Glide.with(BaseApplication.getAppContext()).load(R.mipmap.icon_evluate_header)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(mContext)})
                    .into(mHeadPortrait);
        }else{
            Glide.with(BaseApplication.getAppContext()).load(review.getAvatar())
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(mContext)})
                    .into(mHeadPortrait);
        }
        String content=review.getContent();
        String createTime=review.getCreateTime();
        int score=review.getScore();
        if(TextUtil.isEmpty(review.getNickname())) {
            // no nickname: show the phone number with its middle digits masked
            String header = review.getMobilePhone().substring(0, 3);
            String end = review.getMobilePhone().substring(7, 11);
            mUserId.setText(header + "****" + end);
        }else {
            mUserId.setText(review.getNickname());
        }
        // The integer score becomes the bar's rating directly, e.g. 4 gives a rating of 4.0.
        mScore.setRating((float) score);
        mContent.setText(content);
        mEvaluateCreateTime.setText(createTime);
        bindReply(review.getReplyName(),review.getReplyContent());
    }

    private void bindReply(String replyName, String replyContent) {
        // The reply is hidden if TextUtil.isEmpty holds for either the name or the content. Otherwise it
        // is made visible again, so a reused row never keeps a stale visibility.
        if(TextUtil.isEmpty(replyName)||TextUtil.isEmpty(replyContent)){
            mEvaluateReplyTv.setVisibility(View.GONE);
        }else{
            mEvaluateReplyTv.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_officially_small);
            CenterImgSpan imgSpan = new CenterImgSpan(mContext, bitmap);
            // The four characters of "icon" serve only as a placeholder under the image span set
            // over range 0 to 4, so the icon is drawn in their place.
            SpannableString spannableString = new SpannableString("icon");
            spannableString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // setText followed by two appends yields name, icon, then a full-width colon and the
            // content. For example, "Staff" and "Thanks" show as Staff, the icon, then "：Thanks".
            mEvaluateReplyTv.setText(replyName);
            mEvaluateReplyTv.append(spannableString);
            mEvaluateReplyTv.append("："+replyContent);
        }
    }
}
