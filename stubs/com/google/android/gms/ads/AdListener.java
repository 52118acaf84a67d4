// Stand-in for the Google Mobile Ads SDK's AdListener (no ad SDK is served here): the callbacks
// that the stand-in AdView and InterstitialAd make.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Unlike the SDK's AdListener, this one has no onAdOpened or onAdClicked callbacks.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
