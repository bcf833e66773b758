// Stand-in for the Facebook Audience Network SDK's interstitial, which no registry serves. It never
// fills: every load reports an error to the listener, so nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The error is reported at once, inside loadAd, whereas the SDK answers only after a
        // network request.
        listener.onError(this, new AdError("No fill"));
    }

    public boolean show() {
        return false;
    }
}
