// Stand-in for the Facebook Audience Network SDK's interstitial listener.
package com.facebook.ads;

public interface InterstitialAdListener {

    void onAdLoaded(InterstitialAd ad);

    void onError(InterstitialAd ad, AdError error);

    void onInterstitialDismissed(InterstitialAd ad);
}
