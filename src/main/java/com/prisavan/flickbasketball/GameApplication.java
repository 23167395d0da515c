/*
 * Application class that installs MultiDex right after the SDK base application attaches its base
 * context.
 */
package com.prisavan.flickbasketball;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.prisavan.sdk.BaseApplication;

public class GameApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
