/*
 * Stand-in for the Google Mobile Ads SDK, which the registry does not serve. There is no ad
 * server here: banners and interstitials never load. Only the members this app calls are here.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
