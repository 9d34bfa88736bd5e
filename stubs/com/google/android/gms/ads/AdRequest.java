/*
 * Stand-in for the Google Mobile Ads SDK, which the registry does not serve. There is no ad
 * server here: banners and interstitials never load. Only the members this app calls are here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
