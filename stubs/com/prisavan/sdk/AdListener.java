/*
 * Stand-in for the ad SDK's ad events.
 */
package com.prisavan.sdk;

import com.prisavan.sdk.ads.model.AdBase;

public interface AdListener {
    void onAdNoFound(AdBase adBase);

    void onAdLoadSucceeded(AdBase adBase);

    void onAdClicked(AdBase adBase);

    void onAdClosed(AdBase adBase);

    void onAdError(AdBase adBase, String message, Exception e);

    void onRewarded(AdBase adBase);
}
