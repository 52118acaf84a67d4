/*
 * Robolectric tests for ads on the four content screens: each puts exactly one AdView in its
 * BannerHolder, and Back either shows a loaded interstitial and finishes the screen, or finishes
 * at once when none is loaded. Each test starts from a fresh ThaliaAdManager by clearing its
 * static instance through reflection, and reads the manager's private interstitial the same way.
 */
package com.ixletro.wallpaper.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The banner on each screen and the interstitial that Back shows, through ThaliaAdManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] SCREENS = new Class[]{
            PredefinedWallpapers.class, CustomiseWallpaper.class, ChooseBackground.class, ChooseParticles.class};

    @Before
    public void newManager() throws Exception {
        // Clearing the singleton keeps an interstitial loaded in one test from changing what Back
        // does in the next.
        Field instance = ThaliaAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static InterstitialAd interstitial() throws Exception {
        Field field = ThaliaAdManager.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        // getInstance makes a new manager if none exists, whose interstitial is then still null.
        return (InterstitialAd) field.get(ThaliaAdManager.getInstance());
    }

    @Test
    public void eachScreenShowsItsBannerInBannerHolder() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            RelativeLayout holder = activity.findViewById(R.id.BannerHolder);
            assertEquals(screen.getSimpleName(), View.VISIBLE, holder.getVisibility());
            assertEquals(1, holder.getChildCount());
            assertTrue(holder.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void backShowsTheInterstitialAndTheScreenClosesWhenItDoes() throws Exception {
        ThaliaAdManager.getInstance().init(RuntimeEnvironment.getApplication());
        for (Class<? extends Activity> screen : SCREENS) {
            // Requested again for each screen, since the previous Back used the last one up.
            ThaliaAdManager.getInstance().LoadAllInterstitials();
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(interstitial().isLoaded());

            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            // Shown, closed, and the next one asked for.
            assertFalse(interstitial().isLoaded());
            assertTrue(interstitial().isLoading());
            // Runs pending main-thread work before the next screen is built.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Context app = RuntimeEnvironment.getApplication();
        // ChooseParticles' Back stores its particle count, so PN reads "6" after the loop.
        assertEquals("6", app.getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PN", null));
    }

    @Test
    public void withNoInterstitialLoadedBackClosesAtOnce() {
        // No init or load here, so the manager has no interstitial and showInterstitial returns
        // false.
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
