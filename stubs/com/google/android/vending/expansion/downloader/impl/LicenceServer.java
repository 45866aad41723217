/*
 * Ignores the key and salt, unlike a real licence check.
 */
package com.google.android.vending.expansion.downloader.impl;

/**
 * Stand-in for Google Play's licence server, which can't be had here. It always refuses.
 */
class LicenceServer {
    /** Whether the app, signed for this public key and salt, may fetch its expansion file. */
    static boolean allows(String publicKey, byte[] salt) {
        return false;
    }
}
