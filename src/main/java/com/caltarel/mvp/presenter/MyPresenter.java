/*
 * Routes actions from the "my" screen to other screens and loads the user's profile. Each
 * navigation method takes the context from the root view at call time and starts an activity.
 * Several first check login state and send logged-out users to a login-type screen instead: one
 * method checks for a saved phone number, the others check Model's isLoggedIn. loadUserInfo
 * registers its request through addDisposable2, caches the returned fields in SPUtil and hands the
 * result, or null on failure, to the view's showUserInfo.
 */
package com.caltarel.mvp.presenter;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.result.user.UserInfoQuery;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.UserInfoQueryProtocol2;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.my.IMyContract;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.address.AddressListActivity;
import com.caltarel.ui.activity.archives.DMArchivesListAct;
import com.caltarel.ui.activity.my.FeedBackActivity;
import com.caltarel.ui.activity.my.MyQaAct;
import com.caltarel.ui.activity.my.SettingActivity;
import com.caltarel.ui.activity.my.ShareActivity;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Holds no state of its own; every method reads the root view again when it is called.
 */
public class MyPresenter extends BasePresenter<IMyContract.View> {
    public MyPresenter(IMyContract.View rootView) {
        super(rootView);
    }
    //未保存登录手机号时打开登录页，否则通过EventBus发送结果事件
    public void getOnResumeCallbackList2(){
        // The preference key is resolved from a string resource on each call, and the "" default
        // makes an absent key behave the same as an empty stored phone.
        if (TextUtil.isEmpty(SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_user_login_phone), ""))) {
            SelectLoginTypeAct.startTypeOne(getRootView().getContext());
        } else {
            EventBus.getDefault().post(new ResultEvent<>(3));
        }
    }
    //跳转登录状态判断
    public void getOnPauseCallbackList2(){
        // The address list requires a login; logged-out users are sent to login type two instead.
        if (!Model.getInstance().isLoggedIn()) {
            SelectLoginTypeAct.startTypeTwo(getRootView().getContext());
        } else {
            AddressListActivity.start(getRootView().getContext());
        }
    }

    public void openFeedback(){
        FeedBackActivity.start(getRootView().getContext());
    }
    //打开设置页
    public void openSettings(){
        SettingActivity.start(getRootView().getContext());
    }
    //打开分享
    public void openShare(){
        // The transition is overridden right after starting the activity so the alpha animations
        // apply to it; the cast throws ClassCastException if the view's context is not a
        // MainActivity.
        ShareActivity.start(getRootView().getContext());
        ((MainActivity) getRootView().getContext()).overridePendingTransition(R.anim.alpha_entry,
            R.anim.alpha_exit);
    }
    //打开登录页面
    public void openLoginFromMain(){
        // Same cast as in openShare; here the bottom-translate transition is set before the login
        // screen is started.
        MainActivity activity = (MainActivity) (getRootView().getContext());
        activity.overridePendingTransition(R.anim.bottom_translate_entry, R.anim
            .bottom_translate_exit);
        SelectLoginTypeAct.startDefault(activity);
    }
    //打开档案
    public void openArchives(){
        DMArchivesListAct.start(getRootView().getContext());
    }
    //打开问题列表
    public void openQaList(){
        // The question list is gated on login; logged-out users get login type eight, whose result reopens it.
        if(Model.getInstance().isLoggedIn()){
            MyQaAct.start(getRootView().getContext());
        }else{
            SelectLoginTypeAct.startTypeEight(getRootView().getContext());
        }
    }
    //获取用户名
    public void loadUserInfo() {
        addDisposable2(new UserInfoQueryProtocol2()
            .executeWithLifecycle()
            .subscribeWith(new CommonSubscriber(getRootView().getContext(), false) {
                @Override
                public void success(Object json) {
                    // The cast assumes the protocol delivers a UserInfoQuery; any other type
                    // throws ClassCastException inside the callback.
                    UserInfoQuery userInfoQuery = (UserInfoQuery) json;
                    saveUserInfo(userInfoQuery);
                }

                @Override
                public void failure(@NotNull ApiErrorModel error) {
                    // The view receives null here, so showUserInfo must cope with a missing
                    // profile; values cached by an earlier success stay in SPUtil.
                    MyPresenter.this.getRootView().showUserInfo(null);
                }


                // The empty-password flag, nickname and avatar are written before the view is
                // notified, so code reading SPUtil during showUserInfo sees the new values.
                public void saveUserInfo(UserInfoQuery userInfoQuery) {
                    SPUtil.getInstance().putIntByResId(R.string.sp_empty_passwd, userInfoQuery
                        .getEmptyPasswd());
                    SPUtil.getInstance().putStringByResId(R.string.sp_nickname, userInfoQuery
                        .getNickname());
                    SPUtil.getInstance().putStringByResId(R.string.sp_avatar, userInfoQuery
                        .getAvatar());
                    MyPresenter.this.getRootView().showUserInfo(userInfoQuery);
                }
            }));
    }
}
