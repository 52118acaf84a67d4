/*
 * Robolectric test that finds the launcher activity the way the system does, through the package
 * manager's launch Intent, and builds it from that Intent. It then clicks each of the three
 * buttons and builds the screen each one starts, which checks the manifest entry as well as
 * MainActivity's click handling.
 */
package com.ixletro.wallpaper.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher activity, found through the package manager, opens each of
 * its three screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEachScreen() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Null here means no activity in the manifest has both MAIN and LAUNCHER.
        assertNotNull("no MAIN/LAUNCHER activity", launch);
        // The class name comes from the resolved component, so the test follows whichever activity
        // the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        int[] buttons = {R.id.btnPredefined, R.id.btnCustomise, R.id.btnPrivacyPolicy};
        Class<?>[] screens = {PredefinedWallpapers.class, CustomiseWallpaper.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building the started screen from its Intent shows that it opens without failing.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            System.out.println("opened " + screen.getClass().getSimpleName());
        }
    }
}
