/*
 * Replays a file of calls against a GameActivity launched under Robolectric and prints what
 * changed after the launch, after each call and after leaving. report() waits until the AsyncTask
 * pool and the main looper are both still. It then prints the new lines under the watched tags,
 * the latest new toast, every screen started and whether the activity is finishing. mLogs and
 * mToasts mark what has already been printed.
 */
package com.prisavan.flickbasketball;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The start: Android (Robolectric) launches GameApplication and GameActivity, then this host does
 * Unity's part, calling GameActivity's public methods from the file named by -Dcalls, one a line
 * ("showVideo 1 50"; "press yes" or "press no" answers the dialog shown), and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * Only lines under these tags are printed; the rest of what Android and Robolectric log is
     * left out.
     */
    private static final List<String> SHOWN_TAGS = Arrays.asList("Unity", "SDKAgent", "GoogleApiClient", "Games",
            "MobclickAgent", "iabv3", "MultiDex");
    private int mLogs;
    private int mToasts;

    public static void main(String[] args) {
        // JUnit runs the class so that the Robolectric runner builds the Android environment; the
        // exit code is 0 only if run() passed.
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("> the game starts");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        report(game);
        // Without -Dcalls, getProperty gives null and Paths.get throws, failing run() before any
        // call.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Words are split on runs of whitespace after trimming, so "  showVideo 1 50" gives
            // showVideo, 1, 50; a blank line gives one empty word and is skipped like a # line.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("press")) {
                // Any word but yes presses No; press with no word after it, or with no dialog
                // shown, throws and ends the run.
                ShadowAlertDialog.getLatestAlertDialog().getButton(words[1].equals("yes")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                call(game, words);
            }
            report(game);
        }
        System.out.println("> the player leaves");
        controller.pause().stop().destroy();
        report(game);
    }

    private static void call(GameActivity game, String[] words) throws Exception {
        // The first public method, inherited ones included, with this name and one parameter per
        // word wins; getMethods() has no fixed order, so overloads of equal length are not told
        // apart.
        for (Method method : GameActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // Ints and doubles go through parseInt and parseDouble, which throw on bad text; a
                // boolean is true only for "true" in any case; other types get the word itself, so
                // "showNativeAds 10 20 300 250" passes four ints.
                args[i] = types[i] == int.class ? (Object) Integer.parseInt(word)
                        : types[i] == double.class ? (Object) Double.parseDouble(word)
                        : types[i] == boolean.class || types[i] == Boolean.class ? (Object) Boolean.parseBoolean(word)
                        : word;
            }
            // Static methods such as DoBilling work too, because invoke ignores the instance for
            // them; an exception thrown inside arrives wrapped in InvocationTargetException.
            Object back = method.invoke(game, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + back);
            }
            return;
        }
        throw new IllegalArgumentException("GameActivity has no public " + words[0] + " of " + (words.length - 1) + " arguments");
    }

    private void report(GameActivity game) throws InterruptedException {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Sleeps and idles until no AsyncTask is running and the main looper has nothing due, so
        // background work and posted callbacks have finished before anything is printed.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(mLogs, ShadowLog.getLogs().size())) {
            if (SHOWN_TAGS.contains(item.tag)) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        mLogs = ShadowLog.getLogs().size();
        // If several toasts appeared since the last report, only the latest text is printed.
        if (ShadowToast.shownToastCount() > mToasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            mToasts = ShadowToast.shownToastCount();
        }
        ShadowActivity.IntentForResult started;
        // Drains every screen started since the last report; plain startActivity shows as request
        // -1.
        while ((started = shadowOf(game).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            System.out.println("  screen " + intent.getAction() + " " + intent.getData() + " "
                    + intent.getExtras() + " (request " + started.requestCode + ")");
        }
        if (game.isFinishing()) {
            System.out.println("  the game has finished");
        }
    }
}
