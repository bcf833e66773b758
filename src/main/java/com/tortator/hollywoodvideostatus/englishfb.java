/*
 * Each call builds a fresh InterstitialAd from the fb_interstitial placement string and registers
 * its listener before loading. The callback is then reached by one of two listener paths: a failed
 * load, or the user closing a shown ad. Nothing is kept between calls.
 */
package com.tortator.hollywoodvideostatus;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows a Facebook interstitial before an action; the action runs once the ad is dismissed or
 * could not be loaded.
 */
public class englishfb {
    private static englishfb instance;

    public static englishfb getInstance() {
        if (instance == null) {
            instance = new englishfb();
        }
        return instance;
    }

    public interface MyCallback {
        void callbackCall();
    }

    public void loadintertialads(Context context, final MyCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial));
        // The listener has to be set before loadAd, because the load result arrives through it. In
        // the stub it even arrives inside loadAd itself.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Showing the ad does not run the callback; that waits for
                // onInterstitialDismissed.
                interstitialAd.show();
            }

            @Override
            public void onError(InterstitialAd ad, AdError error) {
                Log.e("englishfb", error.getErrorMessage());
                // The error is logged and the action goes ahead, so an ad that fails to load never
                // blocks it.
                callback.callbackCall();
            }

            @Override
            public void onInterstitialDismissed(InterstitialAd ad) {
                callback.callbackCall();
            }
        });
        interstitialAd.loadAd();
    }
}
