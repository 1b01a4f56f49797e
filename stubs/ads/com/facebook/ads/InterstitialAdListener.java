/* Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: not the real SDK; the callbacks MainActivity overrides. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
