package com.caltarel.utils;

import android.content.Context;
import android.support.annotation.StringRes;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 需求数据统计工具类
 */

public class MobclickAgentEventUtils {
    /**
     * Log event with params.
     *
     * @param context the context
     * @param eventId the event id
     * @param params  the params
     */
    public static void logEventWithParams(Context context, final String eventId, final Map<String, String> params) {
        // params go to MobclickAgent unchanged as the event's attributes.
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Log event res with params.
     *
     * @param context     the context
     * @param eventResIds the event res ids
     * @param params      the params
     */
    public static void logEventResWithParams(Context context, @StringRes final int eventResIds, final Map<String, String> params) {
        // The string resource is resolved at call time and its text is used as the event id.
        MobclickAgent.onEvent(context, ResourceUtils.getString2(eventResIds), params);
    }

    /**
     * Log event.
     *
     * @param context the context
     * @param eventId the event id
     */
    public static void logEvent(Context context, final String eventId) {
        // Records the event with no attributes.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Log event res.
     *
     * @param context     the context
     * @param eventResIds the event res ids
     */
    public static void logEventRes(Context context, @StringRes final int eventResIds) {
        // Same as logEventResWithParams, but without attributes.
        MobclickAgent.onEvent(context, ResourceUtils.getString2(eventResIds));
    }
}
