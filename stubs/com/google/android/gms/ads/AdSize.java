// Stand-in for the Google Mobile Ads SDK's AdSize (no ad SDK is served here): a banner's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Only a height is kept; the SDK's BANNER is also 320 dp wide.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
