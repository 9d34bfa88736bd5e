/*
 * Stand-in for the Google Mobile Ads SDK, which the registry does not serve. There is no ad
 * server here: banners and interstitials never load. Only the members this app calls are here.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
