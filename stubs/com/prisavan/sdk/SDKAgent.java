/*
 * Stand-in for the maker's ad SDK: no ad network is reached. Ads count as loaded once onLoadAds
 * has run; each call logs one line under the tag "SDKAgent"; a video plays at once and rewards,
 * an offer credits OFFER_REWARD, and the exit dialog is a plain yes/no dialog.
 */
package com.prisavan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;

import com.prisavan.sdk.ads.model.AdBase;

public class SDKAgent {
    private static final String TAG = "SDKAgent";
    public static final int OFFER_REWARD = 50;

    private static TaskActiveListener sTaskActiveListener;
    private static AdListener sAdListener;
    private static Activity sActivity;
    private static boolean sLoaded;

    public static void setTaskActivedListener(TaskActiveListener listener) {
        sTaskActiveListener = listener;
        Log.i(TAG, "setTaskActivedListener");
    }

    public static void setAdListener(AdListener listener) {
        sAdListener = listener;
        Log.i(TAG, "setAdListener");
    }

    public static void setGDPRListener(GDPRListener listener) {
        Log.i(TAG, "setGDPRListener");
    }

    public static void onCreate(Activity activity) {
        sActivity = activity;
        Log.i(TAG, "onCreate");
    }

    public static void onLoadAds(Activity activity) {
        sLoaded = true;
        Log.i(TAG, "onLoadAds");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void showInterstitial(String place) {
        Log.i(TAG, "showInterstitial " + place);
    }

    public static void showInterstitial(String place, int delay) {
        Log.i(TAG, "showInterstitial " + place + " delay " + delay);
    }

    public static void showBanner(Activity activity) {
        Log.i(TAG, "showBanner");
    }

    public static void showBanner(Activity activity, int gravity) {
        Log.i(TAG, "showBanner " + (gravity == Gravity.TOP ? "top" : "bottom"));
    }

    public static void hideBanner(Activity activity) {
        Log.i(TAG, "hideBanner");
    }

    public static boolean hasNative(String place) {
        return sLoaded;
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String place) {
        Log.i(TAG, "showNative " + place + " at " + x + "," + y + " size " + width + "x" + height);
    }

    public static void hideNative(Activity activity) {
        Log.i(TAG, "hideNative");
    }

    public static boolean hasOffer() {
        return sLoaded;
    }

    public static void showOffer() {
        Log.i(TAG, "showOffer");
        sTaskActiveListener.onReward(sActivity, OFFER_REWARD);
    }

    public static boolean hasMore() {
        return sLoaded;
    }

    public static void showMore() {
        Log.i(TAG, "showMore");
    }

    public static boolean hasVideo(String place) {
        return sLoaded;
    }

    public static void showVideo(String place) {
        Log.i(TAG, "showVideo " + place);
        sAdListener.onRewarded(new AdBase("video"));
    }

    public static boolean hasIcon() {
        return sLoaded;
    }

    public static void iconClick() {
        Log.i(TAG, "iconClick");
    }

    public static void hideIcon(Activity activity) {
        Log.i(TAG, "hideIcon");
    }

    public static void showExit(Activity activity, final ExitListener listener) {
        Log.i(TAG, "showExit");
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Yes", (dialog, which) -> listener.onExit())
                .setNegativeButton("No", (dialog, which) -> listener.onNo())
                .show();
    }

    public static void exit(Activity activity) {
        Log.i(TAG, "exit");
        activity.finish();
    }
}
