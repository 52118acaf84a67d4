/*
 * Robolectric tests that open ParticleSettings and ParticleMovement through the hub's buttons,
 * check that they show stored values or defaults, change them by clicking, and then build a
 * MyWallpaper engine to confirm it uses what was stored. Engine fields are read by reflection
 * through WallpaperTest.get, so these tests depend on the names of the engine's private fields.
 */
package com.ixletro.wallpaper.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * ParticleSettings and ParticleMovement, opened from CustomiseWallpaper: what they show, and that
 * MyWallpaper reads what they store.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Activity openFromHub(int button) {
        Activity hub = Robolectric.buildActivity(CustomiseWallpaper.class).setup().get();
        hub.findViewById(button).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        try {
            // The class comes from the Intent's component, so this follows whatever screen the hub
            // starts.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that can't be found fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    private boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** A custom wallpaper's engine on a 1080 x 1920 surface. */
    private WallpaperService.Engine engine() {
        // type "0" makes the engine take the custom settings rather than a preset.
        app.getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "0").apply();
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaper.class).onCreateEngine();
        // Gives the engine the 1080 x 1920 surface the tests use; the format argument is 0.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
        return engine;
    }

    @Test
    public void particleSettingsShowStoredValuesAndStoreWhatTheWallpaperReads() throws Exception {
        // Medium size and interactive off are stored first; density, speed and rotation stay unset
        // so the screen must show its defaults.
        app.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit()
                .putString("size", app.getString(R.string.medium_size)).putString("interactive", "0").apply();
        Activity screen = openFromHub(R.id.imgSettings);

        // Stored values, and the wallpaper's defaults where none is stored.
        assertTrue(checked(screen, R.id.rbMediumSize));
        assertTrue(checked(screen, R.id.rbLow));
        assertTrue(checked(screen, R.id.rbSlow));
        assertFalse(checked(screen, R.id.chkRotation));
        // Stored "0" shows as off even though the screen's default for interactive is "1".
        assertFalse(checked(screen, R.id.chkInteractive));

        // Each click picks a new radio button or flips a box from off to on, and each is written
        // at once.
        for (int id : new int[]{R.id.rbBig, R.id.rbHigh, R.id.rbFast, R.id.chkRotation, R.id.chkInteractive})
            screen.findViewById(id).performClick();

        WallpaperService.Engine engine = engine();
        // The engine's size, flake count and speed are the chosen tags parsed as integers.
        assertEquals(Integer.parseInt(app.getString(R.string.big)), WallpaperTest.get(engine, "size"));
        assertEquals(Integer.parseInt(app.getString(R.string.high)), WallpaperTest.get(engine, "numOfFlakes"));
        assertEquals(Integer.parseInt(app.getString(R.string.fast)), WallpaperTest.get(engine, "speed"));
        assertEquals("1", app.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("rotation", "0"));
        List<?> flakes = (List<?>) WallpaperTest.get(engine, "flakes");
        // With interactive now "1", one tap adds exactly one flake to the engine's list.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Integer.parseInt(app.getString(R.string.high)) + 1, flakes.size());

        screen.findViewById(R.id.imgBackSettings).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void movementShowsTheStoredDirectionAndStoresTheChosenOne() throws Exception {
        Activity screen = openFromHub(R.id.imgMovement);
        // With no direction stored, the screen shows its default, "1".
        assertTrue(checked(screen, R.id.rbDirection1));
        ((RadioButton) screen.findViewById(R.id.rbDirection7)).performClick();
        // The engine reads the stored tag "7" as the integer 7.
        assertEquals(7, WallpaperTest.get(engine(), "direction"));
        screen.findViewById(R.id.imgBackMovement).performClick();
        assertTrue(screen.isFinishing());

        screen = openFromHub(R.id.imgMovement);
        // Opening the screen again reads back the stored "7".
        assertTrue(checked(screen, R.id.rbDirection7));
        assertFalse(checked(screen, R.id.rbDirection1));
    }
}
