/*
 * Robolectric tests for the grid screens, the customising hub and the privacy policy. The tall 360
 * x 1600 dp screen keeps all six rows of each grid laid out, so findViewHolderForAdapterPosition
 * finds every one of them. Helpers tap a row with real touch events, read its check box and wait
 * for its thumbnail; the tests then check what each tap stores in shared preferences and which
 * activity it starts.
 */
package com.ixletro.wallpaper.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The screens with their resources: views, header font and grids, and what a tap on each grid
 * stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ScreensTest {

    private static String pref(String file, String key) {
        // Null when the key was never written, so an assertion can tell a missing value from a
        // stored one.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /** A tap as a finger makes it: down and up on the grid's row at position. */
    static void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen.
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre in the grid's own coordinates, where the grid dispatches the events.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, so the row's own touch handling runs as
        // for a finger rather than through a click call.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted to the main thread before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean ticked(RecyclerView grid, int position) {
        return ((CheckBox) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.checkboxSelector)).isChecked();
    }

    /** The grid's six rows, each with its thumbnail (the backgrounds load theirs in the background). */
    private static RecyclerView sixThumbnails(Activity screen, int gridId) throws InterruptedException {
        RecyclerView grid = screen.findViewById(gridId);
        assertEquals(6, grid.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            ImageView image = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgListItemPredefined);
            // Waits up to 200 times 10 ms, about two seconds, idling the main looper each round so
            // a thumbnail loaded off the main thread reaches its view.
            for (int wait = 0; wait < 200 && image.getDrawable() == null; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
        }
        return grid;
    }

    private static void headerInAppFont(Activity screen) {
        TextView header = screen.findViewById(R.id.txtHeader);
        // Compares the family name the shadow records from createFromAsset with R.string.font, the
        // asset name every screen loads.
        assertEquals(screen.getString(R.string.font),
                shadowOf(header.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void predefinedGridStoresThePresetAndOpensThePreview() throws Exception {
        Activity screen = Robolectric.buildActivity(PredefinedWallpapers.class).setup().get();
        headerInAppFont(screen);
        assertNotNull(screen.findViewById(R.id.imgBackPredefined));
        RecyclerView grid = sixThumbnails(screen, R.id.recyclerPredefined);
        // Row 0 is ticked before any tap.
        assertTrue(ticked(grid, 0));

        tap(grid, 4);
        // Stored as position plus one, so row 4 gives "5"; type "1" marks a preset, as opposed to
        // "0" for the custom wallpaper.
        assertEquals("5", pref("predefinedWallpaper", "pw"));
        assertEquals("1", pref("activity", "type"));
        assertTrue(ticked(grid, 4));
        assertFalse(ticked(grid, 0));
        // The preview is the system's live wallpaper picker, opened on MyWallpaper.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(screen, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void backgroundGridStoresTheChosenBackground() throws Exception {
        Activity screen = Robolectric.buildActivity(ChooseBackground.class).setup().get();
        headerInAppFont(screen);
        RecyclerView grid = sixThumbnails(screen, R.id.recyclerChooseBackgrounds);

        tap(grid, 2);
        // Again position plus one: row 2 stores "3", and only the tapped row stays ticked.
        assertEquals("3", pref("customiseWallpaper", "BG"));
        assertTrue(ticked(grid, 2));
        assertFalse(ticked(grid, 0));
    }

    @Test
    public void particleGridTogglesEachParticleAndBackSavesThem() throws Exception {
        ActivityController<ChooseParticles> controller = Robolectric.buildActivity(ChooseParticles.class).setup();
        Activity screen = controller.get();
        headerInAppFont(screen);
        RecyclerView grid = sixThumbnails(screen, R.id.recyclerChooseParticles);
        // Row 1 is ticked before any tap.
        assertTrue(ticked(grid, 1));

        // Each tap toggles a row, so two taps on row 3 return it to ticked.
        tap(grid, 1);
        assertFalse(ticked(grid, 1));
        tap(grid, 3);
        tap(grid, 3);
        assertTrue(ticked(grid, 3));

        // Turning the phone keeps the toggles that Back has not saved yet.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        screen = controller.visible().get();
        grid = screen.findViewById(R.id.recyclerChooseParticles);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1's untick survives the rebuild, though nothing has been saved yet.
        assertFalse(ticked(grid, 1));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back stores PN as the number of rows and PNN_i as "1" or "0" for row i, counting from 0.
        assertEquals("6", pref("particleNum", "PN"));
        assertEquals("0", pref("particleNum", "PNN_1"));
        assertEquals("1", pref("particleNum", "PNN_3"));
    }

    @Test
    public void hubOpensEachScreenAndThePreviewOfTheCustomWallpaper() {
        Activity hub = Robolectric.buildActivity(CustomiseWallpaper.class).setup().get();
        headerInAppFont(hub);
        int[] buttons = {R.id.imgSetBackground, R.id.imgChooseParticles, R.id.imgSettings, R.id.imgMovement};
        Class<?>[] screens = {ChooseBackground.class, ChooseParticles.class, ParticleSettings.class, ParticleMovement.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each started Intent is also built into its activity, so every screen must open from
            // the hub's Intent without failing.
            hub.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }

        hub.findViewById(R.id.imgLivePreview).performClick();
        // The preview marks the wallpaper as custom with type "0" before opening the picker.
        assertEquals("0", pref("activity", "type"));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(hub).getNextStartedActivity().getAction());

        hub.findViewById(R.id.imgBackCustomise).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void privacyPolicyLinkIsClickable() {
        Activity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView link = screen.findViewById(R.id.txtPrivacyPolicyLink);
        // getUrls is non-empty only when the text carries a URL span.
        assertTrue(link.getUrls().length > 0);
        assertTrue(((TextView) screen.findViewById(R.id.txtPrivacyPolicyBody)).getText().length() > 0);
    }
}
