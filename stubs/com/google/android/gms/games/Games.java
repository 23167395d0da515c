/*
 * Stand-in for Google Play Games: leaderboards are not reached; what is asked is logged under
 * the tag "Games".
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    private static final String TAG = "Games";
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    /**
     * Returns nothing here and signs no one out; Play Games returns a PendingResult for the
     * sign-out.
     */
    public static void signOut(GoogleApiClient client) {
        Log.i(TAG, "signOut");
    }

    public static final class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static final class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i(TAG, "submitScore " + leaderboardId + " " + score);
        }
    }
}
