/*
 * Hosts the Unity player and bridges it to an ad SDK, Google Play Games sign-in and leaderboards,
 * in-app billing, sharing and analytics. onCreate registers the SDKAgent listeners, loads ads and
 * builds the static GoogleApiClient that the lifecycle methods and the sign-in, logout and
 * leaderboard calls all reuse; most of those calls move onto the UI thread. Results go back to the
 * Unity object GameStaticController through UnitySendMessage, through toasts, or through int
 * status fields that callers poll. Static fields hold the current instance and billing state, so
 * the static methods only work after onCreate has run.
 */
package com.prisavan.flickbasketball;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.prisavan.sdk.AdListener;
import com.prisavan.sdk.ExitListener;
import com.prisavan.sdk.GDPRListener;
import com.prisavan.sdk.SDKAgent;
import com.prisavan.sdk.TaskActiveListener;
import com.prisavan.sdk.ads.model.AdBase;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Unity3D Entry.
 */
public class GameActivity extends UnityPlayerActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set in onCreate; static methods such as DoBilling and PostMsg reach the activity through it,
     * so calling them before onCreate throws a NullPointerException.
     */
    private static Activity mInstance;
    private static Context mContext;
    public static final String GOOGLE_MARKET_PREFIX = "market://details?id=";

    /**
     * Built once by initGooglePlus during onCreate; onStart and onStop dereference it, so it must
     * exist before they run.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Set by googleLB when it has to connect first, so that connected() opens the leaderboards
     * once sign-in succeeds.
     */
    public static Boolean mIsLoginFromLB = false;             //Google Play LoginFrom LeaderBoard Or Not
    /**
     * Created only by InitBillData and null until then, which is why onDestroy and
     * onActivityResult check it.
     */
    protected static BillingProcessor mBillingP = null;     // In app billing
    /**
     * Purchase state of the latest DoBilling call: 0 pending, 1 purchased, 2 billing error or
     * billing not initialized.
     */
    public static int mIAPStatus = 0;
    /**
     * True only after the billing handler reports onBillingInitialized; until then DoBilling
     * refuses to purchase.
     */
    private static boolean mIsInit = false;
    /**
     * Read through GoogleGetReward and zeroed by GoogleResetReward.
     */
    public static int sReward = 0;

    /**
     * Static, so the automatic connect in onStart happens at most once per process, even when the
     * activity is recreated.
     */
    public static Boolean mIsAutoLogin = true;             //The first login or not
    /**
     * Indexed by googleUploadLB: 0 selects the score leaderboard, 1 the stars leaderboard.
     */
    public static int[] Leaderboard_ids = {R.string.leaderboard_score,
            R.string.leaderboard_stars};

    private String Tag = "Basketball";
    /**
     * Becomes 1 when connected() runs and goes back to 0 on suspension, failure or logout;
     * googleLoginStatus returns it.
     */
    public int mGoogleLoginStatus = 0;

    /**
     * Stored by showVideo so that onRewarded knows which Unity message to send and which value to
     * send with it.
     */
    private int mVideoType = 0;
    private int mVideoReward = 0;

    private GDPRListener gdprListener = new GDPRListener() {
        @Override
        public void agree() {

        }

        @Override
        public void disagree() {

        }
    };


    @Override
    protected void onCreate(Bundle arg0) {
        // Listeners are registered before SDKAgent.onCreate, and the Google client is built here
        // because onStart, which always follows onCreate, connects it.
        super.onCreate(arg0);

        mInstance = this;
        mContext = this;

        SDKAgent.setTaskActivedListener(mTaskActiveListener);
        SDKAgent.setAdListener(mAdListener);
        SDKAgent.setGDPRListener(gdprListener);
        SDKAgent.onCreate(this);
        // onCreate already runs on the UI thread, so runOnUiThread executes onLoadAds immediately,
        // before the home interstitial request below.
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKAgent.onLoadAds(mInstance);
            }
        });
        SDKAgent.showInterstitial("home");
        initGooglePlus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects only when the saved GoogleAutoLoginFlag is true (default false) and this
        // process has not auto-connected yet.
        if (GetIsAutoLogin()) {
            if (mIsAutoLogin) {
                mIsAutoLogin = false;
                mGoogleApiClient.connect();
            }
        }
    }


    /**
     * Billing is released before SDKAgent teardown and the superclass destroy; mBillingP is null
     * if InitBillData never ran.
     */
    @Override
    protected void onDestroy() {

        /**
         * In-App Billing
         */
        if (mBillingP != null)
            mBillingP.release();

        SDKAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        // The client is disconnected on every stop, but onStart reconnects it only once per
        // process, so after that googleLogin or googleLB must connect again.
        super.onStop();

        //Disconnect Google Play
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    //Get key hash
    public String getHashKey() {
        // Stays null if the package lookup or the digest throws, because the exception is
        // swallowed; with several signatures, only the last one's hash is returned.
        String sHash = null;
        try {
            PackageInfo info = mInstance.getPackageManager().getPackageInfo(
                    getResources().getString(R.string.package_name),
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                // SHA digest of the certificate bytes, Base64-encoded with DEFAULT flags, which
                // append a trailing newline.
                sHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", sHash);
            }
        } catch (Exception e) {
        }

        return sHash;
    }

    private boolean mIsFacebookInit = false;

    //Facebook Login
    public void facebookLogin() {

    }

    //FaceBook Upload Score
    public void facebookUpload(int s) {
    }

    //FaceBook GetScore
    public void facebookGetScore() {

    }

    //Facebook Get Friend List
    public void facebookGetFriendList() {
    }

    //Get Facebook User Information
    public void facebookGetUserInfo(String sFriendKEY) {
    }

    //FaceBook Share
    public void facebookShare() {

    }

    //FaceBook Share>>invite friend
    public void facebookInvite() {
    }

    //FaceBook Fan Page
    public void facebookLike() {
        String facebookLink = "https://www.facebook.com/examplepage/";
        // Opened in whatever app handles ACTION_VIEW; if no app does, the
        // ActivityNotFoundException is ignored and nothing happens.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookLink));

        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void showBanner(boolean show) {
        if (show) {
            SDKAgent.showBanner(this);
        } else {
            SDKAgent.hideBanner(this);
        }
    }

    /**
     * Never hides the banner: true shows it at the top, false shows it at the bottom.
     */
    public void showBannerToTop(boolean show) {
        if (show) {
            SDKAgent.showBanner(this, Gravity.TOP);
        } else {
            SDKAgent.showBanner(this, Gravity.BOTTOM);
        }
    }

    public void showPauseInterstitial() {
        SDKAgent.showInterstitial("pass", 0);
    }

    public void showNativeAds(int x, int y, int width, int height) {
        // Shown only when SDKAgent reports a native ad; showNative takes width and height before x
        // and y, unlike this method.
        if (SDKAgent.hasNative(null))
            SDKAgent.showNative(this, width, height, x, y, "pause");
    }

    public void hideNativeAds() {
        SDKAgent.hideNative(this);
    }


    /**
     * show offer.
     */
    public void showOffer() {
        if(SDKAgent.hasOffer()) {
            SDKAgent.showOffer();
        }
    }

    public void showMore() {
        if(SDKAgent.hasMore()) {
            SDKAgent.showMore();
        }
    }

    // Video.
    public void checkHasVideo() {
        // The answer goes to Unity as the string true or false, not as a return value.
        if (SDKAgent.hasVideo("main"))
            UnityPlayer.UnitySendMessage("GameStaticController", "OnMessageCheckVideo", "true");
        else
            UnityPlayer.UnitySendMessage("GameStaticController", "OnMessageCheckVideo", "false");
    }

    public void showVideo(int type, int reward) {
        // With no video available, nothing is stored or shown, so the previous type and reward
        // stay and Unity gets no reply.
        if (SDKAgent.hasVideo("main")) {
            mVideoType = type;
            mVideoReward = reward;
            SDKAgent.showVideo("main");
        }
    }

    /**
     * show or hide icon.
     */
    public void showIcon(int x, int y, int width, int height) {

    }

    public void hideIcon() {
        SDKAgent.hideIcon(mInstance);
    }

    public void clickIcon() {
        if (SDKAgent.hasIcon()) {
            SDKAgent.iconClick();
        }
    }

    /**
     * Reports availability as an int, 1 or 0, rather than a boolean.
     */
    public int hasIcon() {
        if (SDKAgent.hasIcon()) {
            return 1;
        }

        return 0;
    }

    /**
     * The SDK shows its exit prompt; only onExit calls SDKAgent.exit, while onNo leaves the game
     * running.
     */
    public void exitGame() {
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onExit() {
                SDKAgent.exit(GameActivity.this);
            }

            @Override
            public void onNo() {

            }
        });
    }

    /**
     * Google play
     */

    public void initGooglePlus() {
        // The activity is both the connection callback and the failure listener, so connect()
        // results arrive in onConnected or onConnectionFailed.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this, this, this);
        Games.GamesOptions option = Games.GamesOptions.builder().build();
        builder.addApi(Games.API, option);
        builder.addScope(Games.SCOPE_GAMES);
        mGoogleApiClient = builder.build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        connected();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleLoginStatus = 0;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mGoogleLoginStatus = 0;
        // With a resolution, a sign-in or repair screen is launched with request code 6001, and
        // onActivityResult turns its OK result into connected(); without one, the status simply
        // stays 0.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 6001);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, connect is retried unless already
                // connected; any other exception is swallowed.
                if (!mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean checkPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(mInstance);
        // Any non-success code returns false, so callers skip connect(); the error dialog appears
        // only for user-resolvable codes.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(resultCode)) {
                int RCV = 9000;
                Dialog errorDialog = api.getErrorDialog(mInstance, resultCode, RCV);
                errorDialog.show();
            }

            return false;
        }

        return true;
    }

    public void connected() {
        // Reached from onConnected and from onActivityResult after a resolved failure, so the
        // toast and the Unity message can come from either path.
        mGoogleLoginStatus = 1;
        PostMsg("Google Login Success");
        UnityPlayer.UnitySendMessage("GameStaticController", "OnMessageGoogleLogin", "true");
        /**
         * Use Google Play Login
         */
        if (mIsLoginFromLB) {
            // Runs only after googleLB asked for sign-in; the flag is cleared whether the
            // leaderboards opened or a reconnect was started.
            if (mGoogleApiClient.isConnected())
                mInstance.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 5001);
            else
                mGoogleApiClient.connect();

            mIsLoginFromLB = false;
        }
    }

    public void AutoLogin(Boolean state) {
        SharedPreferences mLogin = mInstance.getSharedPreferences("GoogleAutoLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor mLoginEdit = mLogin.edit();
        mLoginEdit.putBoolean("GoogleAutoLoginFlag", state);
        // commit writes synchronously, so GetIsAutoLogin sees the new value right away.
        mLoginEdit.commit();
    }

    public Boolean GetIsAutoLogin() {
        SharedPreferences mLogin = mInstance.getSharedPreferences("GoogleAutoLogin", Context.MODE_PRIVATE);
        // Defaults to false, so onStart does not auto-connect until the flag has been saved as
        // true.
        return mLogin.getBoolean("GoogleAutoLoginFlag", false);
    }

    public void googleLogin() {
        /**
         * Login Google Play
         */
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean bResult = false;
                // If already connected, only a toast is shown; otherwise connect starts when Play
                // services are usable, and the outcome arrives later in onConnected or
                // onConnectionFailed.
                if (mGoogleApiClient.isConnected()) {
                    bResult = true;
                } else {
                    if (checkPlayServices()) {  //check google play status
                        mGoogleApiClient.connect();
                    }
                }

                if (bResult) {
                    Toast.makeText(mContext, "You've already logged in Google Play.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public int googleLoginStatus() {
        return mGoogleLoginStatus;
    }

    /**
     * Logout Google Play
     */
    public void googleLogout() {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGoogleApiClient.isConnected()) {
                    // Signs out, disconnects and clears the saved auto-login flag so onStart won't
                    // reconnect on later launches; does nothing when not connected.
                    Games.signOut(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                    mGoogleLoginStatus = 0;

                    AutoLogin(false);
                }
            }
        });
    }

    /**
     * Open LeaderBoard
     */
    public void googleLB() {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When not connected, the leaderboards open later from connected() through
                // mIsLoginFromLB.
                if (mGoogleApiClient.isConnected()) {
                    mInstance.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 5001);
                } else {
                    if (checkPlayServices()) {  //check google play status
                        mIsLoginFromLB = true;
                        mGoogleApiClient.connect();
                    }
                }
            }
        });
    }

    public void googleUploadLB(final int s, final int index) {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scores are dropped silently when not connected; index must be 0 or 1, or the
                // array lookup throws on the UI thread.
                if (mGoogleApiClient.isConnected()) {
                    String leaderboardId = mInstance.getString(GameActivity.Leaderboard_ids[index]);
                    Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId, s);
                }
            }
        });
    }

    // Share
    public void share(Context context, String gameName) {
        String market = GOOGLE_MARKET_PREFIX + context.getPackageName();
        // Placeholders are filled with String.replace: for gameName Hoops the subject becomes
        // Hoops - Play Free!, and the body embeds GOOGLE_MARKET_PREFIX plus the package name.
        String subject = "%s - Play Free!";
        subject = subject.replace("%s", gameName);
        String body = "Tap %u to start.";
        body = body.replace("%u", market);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void googleShare() {
        String gameName = mInstance.getString(R.string.app_name);
        share(mContext, gameName);
    }

    // Market Like
    public void viewInMarket(Context context,
                             String packageName, String marketPackage) {
        String market = GOOGLE_MARKET_PREFIX + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(market));
        // A null marketPackage lets Android pick any app for the market URI; a non-null one limits
        // the intent to that app, and a missing handler is ignored.
        if (marketPackage != null) {
            intent.setPackage(marketPackage);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void googleLike() {
        String packageName = mInstance.getPackageName();
        viewInMarket(mContext, packageName, null);
    }

    /**
     * Init IAB System
     */
    public void InitBillData() {
        // Reset first, so DoBilling rejects purchases until the new processor reports
        // onBillingInitialized.
        mIsInit = false;

        //Initialized Billing system
        mBillingP = new BillingProcessor(this, mInstance.getString(R.string.base64EncodedPublicKey), mInstance.getString(R.string.app_id), new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // Consuming right after the purchase makes the product buyable again; status 1
                // then tells pollers the purchase succeeded.
                if (mBillingP.isPurchased(productId)) {
                    mBillingP.consumePurchase(productId);
                }

                mIAPStatus = 1;
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                mIAPStatus = 2;
            }

            @Override
            public void onBillingInitialized() {
                mIsInit = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });
    }

    //In-App Billing  DoBilling("001",0.99,"001");
    public static void DoBilling(final String itemName, double itemPrice, String itemDESC) {
        // Reset to 0, so GetBillingStatus reads pending until a handler callback sets 1 or 2.
        mIAPStatus = 0;

        if (mIsInit) {
            mBillingP.purchase(mInstance, itemName);
        } else {
            // When billing is not initialized the call fails at once with status 2; the toast
            // appears only when the billing service itself is missing.
            if (!BillingProcessor.isIabServiceAvailable(mInstance)) {
                mInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "In-app billing service is unavailable, please upgrade Android Market/Play to new version.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            mIAPStatus = 2;
        }
    }

    public static int GetBillingStatus() {
        return mIAPStatus;
    }

    public static int GoogleGetReward() {
        return sReward;
    }

    public static void GoogleResetReward() {
        sReward = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // 6001 is the request code of the resolution started in onConnectionFailed; every result
        // is still forwarded to the billing processor so purchase results get handled.
        if (6001 == requestCode && responseCode == RESULT_OK) {
            connected();
        }

        if (mBillingP != null) {
            mBillingP.handleActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * Umeng Event
     */
    public void umengOnEventValue(String eventId, String title, String value, int number) {
        // The event carries one attribute, title mapped to value, plus number as its numeric
        // value; the same fields are also printed to stdout.
        Map<String, String> map = new HashMap<String, String>();
        map.put(title, value);
        System.out.println("===========================");
        System.out.println(eventId);
        System.out.println(title);
        System.out.println(value);
        System.out.println(number);
        System.out.println("===========================");
        MobclickAgent.onEventValue(mInstance, eventId, map, number);
    }

    public static void PostMsg(final String msg) {
        // Toasts must be shown on the UI thread, so the message is posted there, which lets
        // callers on other threads use this.
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private TaskActiveListener mTaskActiveListener = new TaskActiveListener() {
        @Override
        public void onReward(Context activity, int i) {
            // Only positive rewards are forwarded, as the decimal string of i.
            if (i > 0) {
                UnityPlayer.UnitySendMessage("GameStaticController",
                        "OnMessageOfferReward", "" + i);
            }

        }
    };

    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdNoFound(AdBase adBase) {

        }

        @Override
        public void onAdLoadSucceeded(AdBase adBase) {

        }

        @Override
        public void onAdClicked(AdBase adBase) {

        }

        @Override
        public void onAdClosed(AdBase adBase) {

        }

        @Override
        public void onAdError(AdBase adBase, String s, Exception e) {

        }

        @Override
        public void onRewarded(AdBase adBase) {
            // Only video rewards count: types 1, 2 and 3 choose the reward, relive and double-up
            // messages, each carrying mVideoReward, so showVideo(2, 50) ends in
            // OnMessageVideoRelive with 50; any other type sends nothing.
            if (adBase.type.equals("video")) {
                if (mVideoType == 1) {
                    UnityPlayer.UnitySendMessage("GameStaticController",
                            "OnMessageVideoReward", mVideoReward + "");
                }

                if (mVideoType == 2) {
                    UnityPlayer.UnitySendMessage("GameStaticController",
                            "OnMessageVideoRelive", mVideoReward + "");
                }

                if (mVideoType == 3) {
                    UnityPlayer.UnitySendMessage("GameStaticController",
                            "OnMessageVideoDoubleUp", mVideoReward + "");
                }
            }
        }
    };
}
