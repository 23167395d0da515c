/*
 * Stand-in for Google Play services' client: connect() signs in at once (no Google account is
 * reached) and then tells onConnected on the main thread. Logs under the tag "GoogleApiClient".
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks mCallbacks;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
            // The context and the failure listener are dropped, so this stub never calls
            // onConnectionFailed; Play services calls it when connecting fails.
            mCallbacks = callbacks;
        }

        /**
         * Added APIs and scopes are ignored in this stub.
         */
        public Builder addApi(Api api, Object options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            Log.i(TAG, "built");
            return new GoogleApiClient(mCallbacks);
        }
    }

    private final ConnectionCallbacks mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void connect() {
        Log.i(TAG, "connect");
        new Handler(Looper.getMainLooper()).post(() -> {
            mConnected = true;
            mCallbacks.onConnected(null);
        });
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
