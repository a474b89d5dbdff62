/*
 * Handles JPush broadcasts. A registration id is saved, and it is uploaded when the user is logged
 * in. Received and opened notifications are reported as analytics events. An opened notification
 * has its extra JSON parsed into PushInfo, and its jump URL is followed. On Android 8.0 and later
 * the receiver also creates a high-importance notification channel named after the app before it
 * dispatches on the action.
 */
package com.caltarel.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.TextUtil;
import com.google.gson.Gson;
import com.caltarel.R;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.param.UserPushIdAddParam;
import com.caltarel.bean.result.push.PushInfo;
import com.caltarel.bean.result.push.UserPushIdAdd;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.UserPushIdAddProtocol;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.msg.IJumpLinkContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.JumpLinkPresenter;
import com.caltarel.utils.AppManager;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushInfoReceiver extends BroadcastReceiver {
    //region fields

    private static final String TAG = JPushInfoReceiver.class.getSimpleName();
    /**
     * Created on the first opened notification, with the PUSH type and auto-jump turned on. Later
     * opens on the same receiver instance reuse it.
     */
    private IJumpLinkContract.Presenter jumpLinkPresenter;

    //endregion

    //region life cycle

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Both branches dispatch on the action in the same way. Only this branch sets up the
        // notification channel, and only the older branch first checks for a null intent or
        // missing extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("DDZTAG", "8.0处理了");
            Bundle bundle = intent.getExtras();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The package name serves as the channel id, and the builder is bound to that id.
            // Creating a channel whose id already exists does not add a second one.
            String id = context.getPackageName();
            String name = context.getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(context, id);
            String messageAlert = bundle.getString(JPushInterface.EXTRA_ALERT);
            builder.setSmallIcon(R.drawable.ic_launcher_caltarel)
                    .setContentTitle("消息的title")
                    .setContentText(messageAlert);
            //设置自动消失
            builder.setAutoCancel(true);

            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                saveRegistrationId(context);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                trackNotification(intent, "AppReceivedNotification");
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                trackNotification(intent, "AppOpenNotification");
                Gson gson = new Gson();
                // Gson returns null for a null extras string, and a null PushInfo leads to a jump
                // with an empty URL.
                PushInfo pushInfo = gson.fromJson(extras, PushInfo.class);
                if(jumpLinkPresenter ==null){
                    jumpLinkPresenter = new JumpLinkPresenter(JumpLinkPresenter.Type.PUSH);
                    jumpLinkPresenter.setAutoJump(true);
                }
                jumpLinkPresenter.jump(context,pushInfo == null ? "" : pushInfo.getJumpUrl());
                ResultEvent<Object> moreSiteEvent = new ResultEvent<>(39);
                EventBus.getDefault().post(moreSiteEvent);
                // After the jump, event code 39 is posted, and every activity outside the
                // AppManager whitelist is finished.
                AppManager.getInstance().finishAllExceptWhitelist();
            } else {
                Log.d(TAG, "Unhandled intent - " + intent.getAction());
            }
        } else {
            if (intent == null) {
                return;
            }

            // The registration action is checked before the extras because saving it does not read
            // them. Any other action that arrives without extras is dropped.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                saveRegistrationId(context);
            } else if (intent.getExtras() == null) {
                return;
            } else {
                String extras = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);

                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    trackNotification(intent, "AppReceivedNotification");
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    trackNotification(intent, "AppOpenNotification");

                    Gson gson = new Gson();
                    PushInfo pushInfo = gson.fromJson(extras, PushInfo.class);
                    if(jumpLinkPresenter ==null){
                        jumpLinkPresenter = new JumpLinkPresenter(JumpLinkPresenter.Type.PUSH);
                        jumpLinkPresenter.setAutoJump(true);
                    }
                    jumpLinkPresenter.jump(context,pushInfo == null ? "" : pushInfo.getJumpUrl());
                    ResultEvent<Object> moreSiteEvent = new ResultEvent<>(39);
                    EventBus.getDefault().post(moreSiteEvent);
                    AppManager.getInstance().finishAllExceptWhitelist();
                } else {
                    Log.d(TAG, "Unhandled intent - " + intent.getAction());
                }
            }
        }
    }

    //endregion

    private void saveRegistrationId(Context context) {
        // Reads the id from JPush, not from the intent, and an empty id skips everything below.
        // The id is stored in SPUtil under the R.string.jpush_registration_id key. It is uploaded
        // only when Model reports a logged-in user, and it is set as the "jgId" push id on the
        // analytics profile.
        String regId = JPushInterface.getRegistrationID(context);
        if (!TextUtil.isEmpty(regId)) {
            SPUtil.getInstance().putString(ResourceUtils.getString2(R.string.jpush_registration_id), regId);
            if (Model.getInstance().isLoggedIn()) {
                uploadPushId(context);
            }
            SensorsDataAPI.sharedInstance().profilePushId("jgId", regId);
        }
    }

    //上报数据
    private void trackNotification(Intent intent, String EventName) {
        // The event properties are the notification title and message id from the extras. If a
        // JSONException occurs it is only printed, and the event is not tracked.
        Bundle bundle = intent.getExtras();

        try {
            JSONObject properties = new JSONObject();
            properties.put("msg_title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            properties.put("msg_id", bundle.getString(JPushInterface.EXTRA_MSG_ID));
            SensorsDataAPI.sharedInstance().track(EventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadPushId(Context context) {
        // The upload reads the id back from DataManager rather than taking the value just saved,
        // and it does nothing when that id is empty.
        if (TextUtil.isEmpty(DataManager.INSTANCE.getJpushRegistrationId())) {
            return;
        }

        UserPushIdAddParam param = new UserPushIdAddParam();
        param.setRegistrationId(DataManager.INSTANCE.getJpushRegistrationId());

        UserPushIdAddProtocol protocol = new UserPushIdAddProtocol(param);

        // The result is cast to UserPushIdAdd and passed to onPushIdAdded, which takes no further
        // action.
        protocol.executeWithLifecycle()
                .subscribe(new CommonSubscriber(context, false) {
                    @Override
                    public void success(Object result) {
                        UserPushIdAdd add = (UserPushIdAdd) result;
                        onPushIdAdded(add);
                    }

                    public void onPushIdAdded(UserPushIdAdd add) {
                    }
                });

    }

}
