/*
 * Stand-in for the Google Mobile Ads SDK, which the registry does not serve. There is no ad
 * server here: banners and interstitials never load. Only the members this app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads, so isLoaded stays false, the listener is never told of a load and show is never
 * reached by the app.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
