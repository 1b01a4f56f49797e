/* Stand-in for the Google AdMob SDK's AdListener: not the real SDK; empty callbacks that MainActivity overrides and calls through super. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
