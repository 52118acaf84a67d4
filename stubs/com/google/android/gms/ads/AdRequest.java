// Stand-in for the Google Mobile Ads SDK's AdRequest (no ad SDK is served here): a request with
// nothing in it, since no ad server is asked.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
