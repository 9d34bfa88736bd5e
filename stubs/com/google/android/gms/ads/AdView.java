/*
 * Stand-in for the Google Mobile Ads SDK, which the registry does not serve. There is no ad
 * server here: banners and interstitials never load. Only the members this app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty view: loadAd tells the listener at once that no ad could be loaded.
 */
public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(3, "No ad server in this build.", "com.google.android.gms.ads"));
        }
    }
}
