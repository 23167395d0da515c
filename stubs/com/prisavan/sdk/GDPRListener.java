/*
 * Stand-in for the ad SDK's GDPR consent answers.
 */
package com.prisavan.sdk;

public interface GDPRListener {
    void agree();

    void disagree();
}
