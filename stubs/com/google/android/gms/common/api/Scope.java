/*
 * Stand-in for a Google sign-in scope (a type only).
 */
package com.google.android.gms.common.api;

public final class Scope {
}
