/*
 * Robolectric tests for MyWallpaper's engine on a 1080 x 1920 surface. ShadowSurfaceHolder hands
 * the engine a fresh RecordingCanvas on every lockCanvas, so a test can see which bitmaps and
 * texts a frame drew. frame moves the engine's private prevTime half a second back, sends the
 * update handler a message and runs one main-looper task, so each frame moves flakes by half a
 * second's worth. get and set reach private fields by reflection and are also used by
 * SettingsTest.
 */
package com.ixletro.wallpaper.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * MyWallpaper's engine on a 1080 x 1920 surface: presets and custom settings, frames, taps and
 * the countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /** Records what a frame draws. */
    static class RecordingCanvas extends Canvas {
        /**
         * Every bitmap passed to drawBitmap, in order; nothing is actually drawn.
         */
        final List<Bitmap> bitmaps = new ArrayList<>();
        /**
         * Texts in draw order, so the countdown test can read the second one.
         */
        final List<String> texts = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    /**
     * Robolectric attaches no window, so the engine's surface gives no Canvas; this one does, for
     * every test (robolectric.properties).
     */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class ShadowSurfaceHolder {
        /**
         * Static so that frame can reach the canvas of the latest lockCanvas after the task has
         * run.
         */
        static RecordingCanvas canvas;

        @Implementation
        protected Canvas lockCanvas() {
            canvas = new RecordingCanvas();
            return canvas;
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    private MyWallpaper service;

    private void pref(String file, String key, String value) {
        // apply updates the in-memory value at once, so an engine created right after sees it.
        service.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Preset pw, as PredefinedWallpapers stores it. */
    private WallpaperService.Engine startPreset(String pw) {
        // "1" selects a preset and pw says which one.
        pref("activity", "type", "1");
        pref("predefinedWallpaper", "pw", pw);
        return start();
    }

    private WallpaperService.Engine start() {
        WallpaperService.Engine engine = service.onCreateEngine();
        // Every position check in these tests assumes this 1080 x 1920 surface; the format
        // argument is 0.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
        return engine;
    }

    static Object get(Object o, String name) throws Exception {
        // Searches only the object's own class, so it finds fields declared there; set takes the
        // declaring type to reach superclass fields such as mReportedVisible.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    @SuppressWarnings("unchecked")
    private static List<Flake> flakes(Object engine) throws Exception {
        return (List<Flake>) get(engine, "flakes");
    }

    /** One frame, as the engine's handler runs it, half a second after the last. */
    private static RecordingCanvas frame(Object engine) throws Exception {
        set(engine, engine.getClass(), "prevTime", System.currentTimeMillis() - 500);
        ((Handler) get(engine, "update")).sendEmptyMessage(0);
        // runOneTask runs only this frame, not the next one that a visible engine queues behind
        // it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return ShadowSurfaceHolder.canvas;
    }

    private static String source(Bitmap bitmap) {
        return shadowOf(bitmap).getDescription();
    }

    @Test
    public void presetFillsTheScreenAndFallsWhileVisible() throws Exception {
        service = Robolectric.setupService(MyWallpaper.class);
        WallpaperService.Engine engine = startPreset("1");

        // Preset 1: medium density, particles 1 and 2, top to bottom, on bg1.
        List<Flake> flakes = flakes(engine);
        // Preset 1 makes as many flakes as R.string.medium_density says.
        assertEquals(Integer.parseInt(service.getString(R.string.medium_density)), flakes.size());
        for (Flake flake : flakes) {
            assertTrue(source(flake.bitmap), source(flake.bitmap).matches(".*/particle_[12] scaled.*"));
            // Every flake starts at least partly on screen: its box overlaps the 1080 x 1920 area.
            assertTrue(flake.x > -flake.width && flake.x < 1080 && flake.y > -flake.height && flake.y < 1920);
        }
        assertTrue(source((Bitmap) get(engine, "bg")).contains("drawable/bg1"));

        // Top to bottom moves nothing while the wallpaper is hidden.
        Flake first = flakes.get(0);
        // Pinning y to 100 makes any movement show up in the next assertion.
        float y = first.y = 100;
        frame(engine);
        // While hidden, a frame runs but leaves the position exactly as it was.
        assertEquals(y, first.y, 0);

        set(engine, WallpaperService.Engine.class, "mReportedVisible", true);
        frame(engine);
        assertTrue(first.y > y);
        // A visible wallpaper has its next frame queued at once.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());

        // One that falls off the bottom comes back above the top.
        first.y = 1920 + 3 * first.height;
        frame(engine);
        assertTrue(first.y < 0);
        assertEquals(Integer.parseInt(service.getString(R.string.medium_density)), flakes.size());
    }

    @Test
    public void customSettingsChooseParticlesDirectionAndTaps() throws Exception {
        service = Robolectric.setupService(MyWallpaper.class);
        pref("activity", "type", "0");
        pref("customiseWallpaper", "BG", "4");
        pref("customiseWallpaper", "density", service.getString(R.string.high));
        pref("particleNum", "PN", "6");
        for (int i = 0; i < 6; i++)
            pref("particleNum", "PNN_" + i, i == 4 ? "1" : "0");
        pref("predefinedWallpaper", "direction", "8");
        WallpaperService.Engine engine = start();

        List<Flake> flakes = flakes(engine);
        int count = Integer.parseInt(service.getString(R.string.high));
        assertEquals(count, flakes.size());
        for (Flake flake : flakes)
            assertTrue(source(flake.bitmap), source(flake.bitmap).contains("drawable/particle_5 scaled"));
        assertTrue(source((Bitmap) get(engine, "bg")).contains("drawable/bg4"));

        // Direction 8: bottom-left to top-right.
        Flake first = flakes.get(0);
        // Pinning x to 100 and y to 1000 makes the diagonal movement measurable.
        float x = first.x = 100, y = first.y = 1000;
        frame(engine);
        // Direction 8 increases x and decreases y in one frame.
        assertTrue(first.x > x && first.y < y);

        // Leaving at the right brings it back at the bottom or the left edge.
        first.x = 1080 + 3 * first.height;
        frame(engine);
        // Direction 8 re-enters along the bottom or along the left edge.
        assertTrue(first.x < 0 || first.y >= 1920);

        // A tap adds a particle while "interactive" is on, by default.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        assertEquals(count + 1, flakes.size());
        Flake tapped = flakes.get(count);
        // The tapped flake is centred on the tap, within a pixel for rounding.
        assertEquals(300, tapped.x + tapped.width / 2f, 1);
        assertEquals(400, tapped.y + tapped.height / 2f, 1);

        // Turning interactive off takes effect at the next tap, without a new engine.
        pref("customiseWallpaper", "interactive", "0");
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        assertEquals(count + 1, flakes.size());
    }

    @Test
    public void countdownShowsTheDaysToEachHolidayInAnyTimeZone() throws Exception {
        // Month and day resources per holiday; months count from 0, hence the + 1 when the date is
        // built.
        int[][] holidays = {
                {R.string.holiday_first_month, R.string.holiday_first_date},
                {R.string.holiday_second_month, R.string.holiday_second_date},
                {R.string.holiday_third_month, R.string.holiday_third_date},
                {R.string.holiday_fourth_month, R.string.holiday_fourth_date},
                {R.string.holiday_fifth_month, R.string.holiday_fifth_date},
                {R.string.holiday_sixth_month, R.string.holiday_sixth_date}};
        TimeZone zone = TimeZone.getDefault();
        try {
            // Each zone has a daylight-saving change ahead of some holiday, whatever the date.
            for (String id : new String[]{"America/New_York", "Australia/Sydney"}) {
                // Set before the service is created, so the engine counts days in this zone.
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                service = Robolectric.setupService(MyWallpaper.class);
                WallpaperService.Engine engine = start();
                LocalDate today = LocalDate.now(ZoneId.of(id));
                for (int i = 0; i < 6; i++) {
                    // Background i + 1 goes with holiday i + 1, so each round checks one holiday's
                    // countdown.
                    pref("customiseWallpaper", "BG", String.valueOf(i + 1));
                    LocalDate holiday = LocalDate.of(today.getYear(),
                            Integer.parseInt(service.getString(holidays[i][0])) + 1,
                            Integer.parseInt(service.getString(holidays[i][1])));
                    // A holiday already past this year counts towards next year's.
                    if (holiday.isBefore(today))
                        holiday = holiday.plusYears(1);
                    long days = ChronoUnit.DAYS.between(today, holiday);
                    RecordingCanvas canvas = frame(engine);
                    // On the day itself an image replaces the count, which the next test covers.
                    if (days == 0)
                        continue;
                    // The count is the second text the frame drew.
                    assertEquals(id + " holiday " + (i + 1), String.valueOf(days), canvas.texts.get(1));
                }
            }
        } finally {
            // Restored so that later tests run in the default zone again.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theHolidayItselfShowsItsImageInsteadOfACount() throws Exception {
        service = Robolectric.setupService(MyWallpaper.class);
        // Holiday 1 falls on today.
        final Resources resources = service.getResources();
        final LocalDate today = LocalDate.now();
        // Resources that report holiday 1 as today, the month again counting from 0.
        final Resources todayIsHoliday = new Resources(resources.getAssets(), resources.getDisplayMetrics(),
                resources.getConfiguration()) {
            @Override
            public String getString(int id) {
                if (id == R.string.holiday_first_month)
                    return String.valueOf(today.getMonthValue() - 1);
                if (id == R.string.holiday_first_date)
                    return String.valueOf(today.getDayOfMonth());
                return super.getString(id);
            }
        };
        set(service, ContextWrapper.class, "mBase", new ContextWrapper(service.getBaseContext()) {
            @Override
            public Resources getResources() {
                return todayIsHoliday;
            }
        });
        // The engine now reads its strings through the replaced base context, so preset 1 on bg1
        // falls on its holiday.
        WallpaperService.Engine engine = startPreset("1");

        RecordingCanvas canvas = frame(engine);
        // No countdown text at all on the day.
        assertTrue(canvas.texts.isEmpty());
        // The first bitmap drawn is the engine's own holiday image.
        assertSame(get(engine, "holiday"), canvas.bitmaps.get(0));
        assertTrue(source(canvas.bitmaps.get(0)).contains("drawable/holiday_1"));
    }

    @Test
    public void aNewEngineAfterDestroyScalesItsParticlesAnew() throws Exception {
        service = Robolectric.setupService(MyWallpaper.class);
        WallpaperService.Engine engine = startPreset("6");
        // onDestroy recycles the scaled bitmaps and drops Flake.bitmapMap.
        engine.onDestroy();
        assertNull(Flake.bitmapMap);

        // A second engine from the same service builds its flakes after the destroy.
        List<Flake> flakes = flakes(start());
        assertEquals(Integer.parseInt(service.getString(R.string.high)), flakes.size());
        for (Flake flake : flakes)
            assertFalse(flake.bitmap.isRecycled());
    }
}
