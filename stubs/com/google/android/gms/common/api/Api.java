/*
 * Stand-in for a Google Play services API's handle (a type only).
 */
package com.google.android.gms.common.api;

public final class Api {
}
