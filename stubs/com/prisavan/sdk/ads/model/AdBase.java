/*
 * Stand-in for the ad SDK's ad description.
 */
package com.prisavan.sdk.ads.model;

public class AdBase {
    public String type;

    public AdBase(String type) {
        this.type = type;
    }
}
