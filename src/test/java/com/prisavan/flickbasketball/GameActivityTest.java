/*
 * Robolectric tests that launch GameActivity against the SDK, Play services, Unity and Umeng
 * classes on the classpath, and judge it only by what those classes log and by the toasts, dialogs
 * and screens it starts. launch() gives every test a fresh activity. A test then drives
 * GameActivity's public methods, or listeners fetched from it by reflection, and compares the
 * lines logged under one tag since the launch. logs() idles the main looper before reading, so
 * posted callbacks such as the client's onConnected have already run when anything is asserted.
 */
package com.prisavan.flickbasketball;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.common.ConnectionResult;
import com.prisavan.sdk.AdListener;
import com.prisavan.sdk.SDKAgent;
import com.prisavan.sdk.TaskActiveListener;
import com.prisavan.sdk.ads.model.AdBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * Index into ShadowLog where this test's lines begin; logs() reads from here, so lines logged
     * while launching are left out unless a test sets it to 0.
     */
    private int started;

    @Before
    public void launch() {
        // GameActivity holds these as static fields, shared by all instances, so each test sets
        // auto-login on and mIsInit false whatever an earlier test left there.
        GameActivity.mIsAutoLogin = true;
        ReflectionHelpers.setStaticField(GameActivity.class, "mIsInit", false);
        // setup() runs create, start and resume, so the calls made while starting are logged
        // before started is taken.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        started = ShadowLog.getLogs().size();
    }

    private List<String> logs(String tag) {
        idle();
        return ShadowLog.getLogs().subList(started, ShadowLog.getLogs().size()).stream()
                .filter(item -> item.tag.equals(tag)).map(item -> item.msg).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next screen the activity started and checks its request code; -1 marks one opened
     * with plain startActivity, which Activity passes on as startActivityForResult with -1.
     */
    private Intent nextScreen(int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    @Test
    public void startShowsUnityAndTheLifecycleReachesTheSdkUnityAndGoogle() {
        // Set to 0 so the launch's own lines count too: the expected lists begin with the SDK
        // listener setup, the player start and the client build.
        started = 0;
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        game.googleLogin();
        idle();
        boolean[] released = {false};
        // The test's own BillingProcessor replaces the static one, so destroying the activity can
        // be seen to call release().
        GameActivity.mBillingP = new BillingProcessor(game, "key", null) {
            @Override
            public void release() {
                released[0] = true;
            }
        };
        controller.pause().stop().destroy();
        assertTrue(released[0]);
        assertEquals(asList("setTaskActivedListener", "setAdListener", "setGDPRListener", "onCreate", "onLoadAds", "showInterstitial home", "onResume", "onPause",
                "onDestroy"), logs("SDKAgent"));
        assertEquals(asList("player started", "resume", "GameStaticController.OnMessageGoogleLogin(true)", "pause", "quit"),
                logs("Unity"));
        assertEquals(asList("built", "connect", "disconnect"), logs("GoogleApiClient"));
    }

    @Test
    public void autoLoginIsKeptAndConnectsTheNextStartOnce() {
        game.AutoLogin(true);
        assertTrue(game.getSharedPreferences("GoogleAutoLogin", 0).getBoolean("GoogleAutoLoginFlag", false));
        // The saved flag makes this second start build a client and connect, leaving the status at
        // 1; the start after it only builds one, so the connect happens once.
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(asList("built", "connect"), logs("GoogleApiClient"));
        assertEquals(1, next.googleLoginStatus());
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(asList("built", "connect", "built"), logs("GoogleApiClient"));
    }

    @Test
    public void bannerIsShownHiddenAtTheTopOrBottom() {
        game.showBanner(true);
        game.showBanner(false);
        game.showBannerToTop(true);
        game.showBannerToTop(false);
        assertEquals(asList("showBanner", "hideBanner", "showBanner top", "showBanner bottom"), logs("SDKAgent"));
    }

    @Test
    public void pauseInterstitialIsThePassOne() {
        game.showPauseInterstitial();
        assertEquals(asList("showInterstitial pass delay 0"), logs("SDKAgent"));
    }

    @Test
    public void nativeAdIsShownAtItsPlaceAndHidden() {
        // The arguments go as x 10, y 20, width 300, height 250, logged as "at x,y size
        // widthxheight" at place pause, so swapping any pair changes the line.
        game.showNativeAds(10, 20, 300, 250);
        game.hideNativeAds();
        assertEquals(asList("showNative pause at 10,20 size 300x250", "hideNative"), logs("SDKAgent"));
    }

    @Test
    public void offerRewardAboveZeroReachesUnity() {
        game.showOffer();
        // The offer listener GameActivity registered is read by reflection so that a reward of 0
        // can be given directly; only the OFFER_REWARD credited by showOffer may reach Unity.
        TaskActiveListener offers = ReflectionHelpers.getField(game, "mTaskActiveListener");
        offers.onReward(game, 0);
        assertEquals(asList("GameStaticController.OnMessageOfferReward(" + SDKAgent.OFFER_REWARD + ")"), logs("Unity"));
    }

    @Test
    public void moreGamesAreShown() {
        game.showMore();
        assertEquals(asList("showMore"), logs("SDKAgent"));
    }

    @Test
    public void videoRewardsByTypeAndOnlyForVideos() {
        game.checkHasVideo();
        game.showVideo(1, 50);
        game.showVideo(2, 5);
        game.showVideo(3, 10);
        // Types 1, 2 and 3 map to VideoReward, VideoRelive and VideoDoubleUp with the amount
        // given; type 4 adds no message.
        game.showVideo(4, 10);
        AdListener ads = ReflectionHelpers.getField(game, "mAdListener");
        // A reward for an ad whose type is not video must not reach Unity either.
        ads.onRewarded(new AdBase("interstitial"));
        assertEquals(asList("GameStaticController.OnMessageCheckVideo(true)", "GameStaticController.OnMessageVideoReward(50)",
                "GameStaticController.OnMessageVideoRelive(5)", "GameStaticController.OnMessageVideoDoubleUp(10)"), logs("Unity"));
    }

    @Test
    public void iconIsThereClickedAndHidden() {
        // Returns 1 because the SDK counts ads as loaded once the launch has called onLoadAds.
        assertEquals(1, game.hasIcon());
        game.clickIcon();
        game.hideIcon();
        assertEquals(asList("iconClick", "hideIcon"), logs("SDKAgent"));
    }

    @Test
    public void exitDialogNoKeepsTheGameAndYesCloses() {
        game.exitGame();
        // No keeps the game running; only Yes leads to the SDK's exit, which finishes the
        // activity, so showExit is logged twice and exit once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        game.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertEquals(asList("showExit", "showExit", "exit"), logs("SDKAgent"));
    }

    @Test
    public void googleSignInTwiceThenOut() {
        game.AutoLogin(true);
        game.googleLogin();
        // Reading the logs idles the looper, which lets the posted onConnected run before the
        // toast and the status are checked.
        assertEquals(asList("GameStaticController.OnMessageGoogleLogin(true)"), logs("Unity"));
        assertEquals("Google Login Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.googleLoginStatus());
        game.googleLogin();
        game.googleLogout();
        idle();
        // Asked again while connected, googleLogin only toasts; logging out then calls signOut and
        // clears both the status and auto-login.
        assertEquals("You've already logged in Google Play.", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("signOut"), logs("Games"));
        assertEquals(0, game.googleLoginStatus());
        assertFalse(game.GetIsAutoLogin());
    }

    @Test
    public void connectionFailureStartsItsResolutionWhoseOkResultCountsAsConnected() {
        PendingIntent signIn = PendingIntent.getActivity(game, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        // A failure without a resolution starts nothing; with one, the sign-in screen is started
        // under request code 6001, and its result is fed back under that same code.
        game.onConnectionFailed(new ConnectionResult(4, null));
        assertNull(shadowOf(game).getLastIntentSenderRequest());
        game.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(6001, shadowOf(game).getLastIntentSenderRequest().requestCode);
        game.onActivityResult(6001, Activity.RESULT_CANCELED, null);
        assertEquals(0, game.googleLoginStatus());
        // RESULT_CANCELED leaves the status at 0, while RESULT_OK sets it to 1 at once, before any
        // idle, and sends the login message to Unity.
        game.onActivityResult(6001, Activity.RESULT_OK, null);
        assertEquals(1, game.googleLoginStatus());
        assertEquals(asList("GameStaticController.OnMessageGoogleLogin(true)"), logs("Unity"));
        // When starting the resolution throws, the activity carries on; across the OK result and
        // this failure the client logs exactly one connect.
        shadowOf(game).setThrowIntentSenderException(true);
        game.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(asList("connect"), logs("GoogleApiClient"));
    }

    @Test
    public void leaderboardsSignInFirstThenOpenAndTakeScores() {
        // This score comes before any sign-in and is dropped: the only submitScore lines are the
        // two sent after the leaderboards opened.
        game.googleUploadLB(7, 1);
        // The first googleLB connects the client, and once the looper has run, the leaderboards
        // screen has opened under request 5001; the second opens it without another connect.
        game.googleLB();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen(5001).getAction());
        game.googleLB();
        nextScreen(5001);
        // Type 0 sends the value to LEADERBOARD_SCORE_ID and type 1 to LEADERBOARD_STARS_ID,
        // unchanged.
        game.googleUploadLB(1200, 0);
        game.googleUploadLB(7, 1);
        assertEquals(asList("submitScore LEADERBOARD_SCORE_ID 1200", "submitScore LEADERBOARD_STARS_ID 7"), logs("Games"));
        assertEquals(asList("connect"), logs("GoogleApiClient"));
    }

    @Test
    public void shareOffersTheGameInTheMarket() {
        game.googleShare();
        Intent share = nextScreen(-1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Flick Basketball - Play Free!", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tap market://details?id=com.prisavan.flickbasketball to start.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheGameInTheMarket() {
        game.googleLike();
        assertEquals("market://details?id=com.prisavan.flickbasketball", nextScreen(-1).getDataString());
    }

    @Test
    public void fanPageOpens() {
        game.facebookLike();
        assertEquals("https://www.facebook.com/examplepage/", nextScreen(-1).getDataString());
    }

    @Test
    public void billingBeforeItIsReadyIsRefused() {
        // Without InitBillData, billing is refused with a toast and the status becomes 2.
        GameActivity.DoBilling("001", 0.99, "001");
        idle();
        assertEquals("In-app billing service is unavailable, please upgrade Android Market/Play to new version.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, GameActivity.GetBillingStatus());
    }

    @Test
    public void billingMakesNoPurchaseAndItsResultsReachTheLibrary() {
        // AsyncTask work runs inline on the calling thread, so whatever background setup
        // InitBillData starts is done before DoBilling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        game.InitBillData();
        idle();
        GameActivity.DoBilling("001", 0.99, "001");
        assertEquals(0, GameActivity.GetBillingStatus());
        Intent forged = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"001\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        // The purchase data and signature are made up; after this result reaches the library under
        // request code 32459, the status ends at 2 rather than staying at 0.
        game.onActivityResult(32459, Activity.RESULT_OK, forged);
        assertEquals(2, GameActivity.GetBillingStatus());
    }

    @Test
    public void analyticsEventReachesUmeng() {
        // The key and value become a one-entry map, logged as {stage=3}, and 1 is passed as the
        // event value.
        game.umengOnEventValue("level_end", "stage", "3", 1);
        assertEquals(asList("onEventValue level_end {stage=3} 1"), logs("MobclickAgent"));
    }

    @Test
    public void messageIsToasted() {
        GameActivity.PostMsg("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyHashIsTheSigningCertificatesShaOrNull() throws Exception {
        assertNull(game.getHashKey());
        Signature certificate = new Signature("0123abcd");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{certificate};
        // The expected key is the Base64 of the SHA-1 digest of the certificate's bytes, with
        // DEFAULT flags, so it ends in a newline.
        byte[] sha = MessageDigest.getInstance("SHA").digest(certificate.toByteArray());
        assertEquals(Base64.encodeToString(sha, Base64.DEFAULT), game.getHashKey());
    }

    @Test
    public void rewardCounterIsReadAndReset() {
        GameActivity.sReward = 3;
        assertEquals(3, GameActivity.GoogleGetReward());
        GameActivity.GoogleResetReward();
        assertEquals(0, GameActivity.GoogleGetReward());
    }
}
