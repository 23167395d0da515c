/*
 * Stand-in for Umeng analytics: each event is logged under the tag "MobclickAgent", not sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i("MobclickAgent", "onEventValue " + eventId + " " + map + " " + value);
    }
}
