/*
 * Stand-in for Google Mobile Ads' AdRequest (the ad service is not served here). The stand-in ads
 * reach no network: an ad unit id of the form ca-app-pub-<digits>/<digits> loads, any other
 * fails as an invalid request.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static boolean isValidUnitId(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
