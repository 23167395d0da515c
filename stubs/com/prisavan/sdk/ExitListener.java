/*
 * Stand-in for the ad SDK's exit dialog answers.
 */
package com.prisavan.sdk;

public interface ExitListener {
    void onExit();

    void onNo();
}
