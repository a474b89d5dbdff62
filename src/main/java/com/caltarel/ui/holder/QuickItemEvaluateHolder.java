/*
 * Fills one user-review row with the avatar, name, rating, text, time and an optional official
 * reply, taking a UserReview as its data. The avatar is loaded through Glide with a circle crop,
 * and a default drawable is used when the review has no avatar. The reply row is built from the
 * reply name, an inline image span and the reply content, and is hidden when either part is
 * missing.
 */
package com.caltarel.ui.holder;

import android.content.Context;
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
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BasePdvImpViewHolder;
import com.caltarel.bean.result.visainfo.UserReview;
import com.caltarel.ui.view.CenterImgSpan;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class QuickItemEvaluateHolder extends BasePdvImpViewHolder {
    @BindView(R.id.head_portrait) ImageView mHeadPortrait;
    @BindView(R.id.user_id) TextView mUserId;
    @BindView(R.id.score) RatingBar mScore;
    @BindView(R.id.content) TextView mContent;
    @BindView(R.id.evaluate_create_time) TextView mEvaluateCreateTime;
    @BindView(R.id.evaluate_replay_tv) TextView mEvaluateReplyTv;
    /**
     * Used for the circle transformation and for decoding the reply icon; image loading itself
     * uses the application context.
     */
    private Context context;

    public QuickItemEvaluateHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(Object data) {

        bindReview((UserReview) data);
    }

    public void bindReview(UserReview review) {
        if (TextUtil.isEmpty(review.getAvatar())) {
            Glide.with(BaseApplication.getAppContext()).load(R.drawable.my_frag_header_default).bitmapTransform(new CropCircleTransformation(context)).into(mHeadPortrait);
        } else {
            Glide.with(BaseApplication.getAppContext()).load(review.getAvatar()).bitmapTransform(new CropCircleTransformation(context)).into(mHeadPortrait);
        }
        String content = review.getContent();
        String createTime = review.getCreateTime();
        int score = review.getScore();
        // With no nickname, the name is a masked phone: characters 0-2, then "****", then
        // characters 7-10, so "abcdefghijk" shows as "abc****hijk". The phone must be non-null and
        // at least 11 characters long, or substring throws.
        if (TextUtil.isEmpty(review.getNickname())) {
            String codeVisibleBlock = review.getMobilePhone().substring(0, 3);
            String codeInVisibleBlock = review.getMobilePhone().substring(7, 11);
            mUserId.setText(codeVisibleBlock + "****" + codeInVisibleBlock);
        } else {
            mUserId.setText(review.getNickname());
        }
        mScore.setRating(score);
        mContent.setText(content);
        mEvaluateCreateTime.setText(createTime);
        String replyName = review.getReplyName();
        String replyContent = review.getReplyContent();
        showReplyText(replyName, replyContent);
    }

    private void showReplyText(String replyName, String replyContent) {
        // The reply row appears only when neither name nor content satisfies TextUtil.isEmpty. Otherwise
        // it is hidden so a reused row keeps no old reply.
        if (!TextUtil.isEmpty(replyName) && !TextUtil.isEmpty(replyContent)) {
            mEvaluateReplyTv.setVisibility(View.VISIBLE);
            // The icon is decoded from resources on every bind that has a reply.
            final Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_officially_small);
            CenterImgSpan imgSpan = new CenterImgSpan(context, bmp);
            // The four characters of "icon" are placeholder text that the span covers in full (0
            // to 4), so the image shows in their place.
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The resulting text is name, then icon, then a full-width colon, then the reply
            // content; setText first resets any text from a reused row.
            mEvaluateReplyTv.setText(replyName);
            mEvaluateReplyTv.append(spanString);
            mEvaluateReplyTv.append("：");
            mEvaluateReplyTv.append(replyContent);
        } else {
            //隐藏回复文本框
            mEvaluateReplyTv.setVisibility(View.GONE);
        }
    }
}
