/*
 * Process-wide ad helper reached through getInstance. Banners are built per Activity and report
 * load success or failure to their listener. The interstitial is one shared object built from the
 * Context given to init, loaded by LoadAllInterstitials and shown by showInterstitial, which asks
 * for the next one after each close. init must run before LoadAllInterstitials, which reads the
 * stored Context.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The one place that asks for ads: banners for each screen and the interstitial shown when a
 * screen is left. The launcher hands it the application Context once.
 */
public class ThaliaAdManager {

    private static ThaliaAdManager instance;

    private Context context;
    private InterstitialAd interstitial;

    public interface BannerListenerInterface {
        void bannerLoaded(boolean isLoaded);
    }

    public interface OnInterstitialClosed {
        void interstitialClosed(int code);
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ThaliaAdManager getInstance() {
        if (instance == null)
            instance = new ThaliaAdManager();
        return instance;
    }

    public void init(Context context) {
        // Keeps only the application Context, so the static singleton holds on to no Activity.
        this.context = context.getApplicationContext();
    }

    public AdView createBanner(Activity activity, final BannerListenerInterface listener) {
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(activity.getString(R.string.banner_id));
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.bannerLoaded(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.bannerLoaded(false);
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    public void LoadAllInterstitials() {
        // Built once and reused; later calls only request a new ad.
        if (interstitial == null) {
            String adUnitId = context.getString(R.string.interstitial_id);
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(adUnitId);
        }
        // Asks for an ad only when none is loaded or already on its way.
        if (!interstitial.isLoaded() && !interstitial.isLoading())
            interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial and returns true; listener hears code when it closes, and the
     * next one is loaded. Returns false when none is loaded.
     */
    public boolean showInterstitial(final int code, final OnInterstitialClosed listener) {
        if (interstitial == null || !interstitial.isLoaded())
            return false;
        // The listener is replaced on every show, so only the latest code and listener hear the
        // close.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.interstitialClosed(code);
                LoadAllInterstitials();
            }
        });
        interstitial.show();
        return true;
    }
}
