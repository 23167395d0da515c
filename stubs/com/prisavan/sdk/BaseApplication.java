/*
 * Stand-in for the ad SDK's application class: a plain Application.
 */
package com.prisavan.sdk;

import android.app.Application;

public class BaseApplication extends Application {
}
