package com.listener;

/**
 * The callback a platform sign-in SDK calls when the player has signed in. The desktop client has
 * no sign-in SDK (accounts are typed on the login screen), so nothing calls it; the callers use no
 * member of it.
 */
public interface SDKLoginCallback {
}
