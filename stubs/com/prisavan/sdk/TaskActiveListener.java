/*
 * Stand-in for the ad SDK's offer wall rewards.
 */
package com.prisavan.sdk;

import android.content.Context;

public interface TaskActiveListener {
    void onReward(Context context, int reward);
}
