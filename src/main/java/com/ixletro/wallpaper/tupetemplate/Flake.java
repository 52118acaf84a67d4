/*
 * Creates, places and respawns the wallpaper's particles and shares their scaled bitmaps. Both
 * factories and Restart first call init, which draws a random width (with height following the
 * particle's aspect ratio), speed, drift and turn, and fetches the bitmap through scaled. The
 * factories then put the flake on screen or at a tap, while Restart puts it just off the edge its
 * direction enters from. scaled keeps one bitmap per source bitmap and width in the static
 * bitmapMap, so flakes of the same size draw the same Bitmap, and it rebuilds the map or an entry
 * when it is missing or recycled.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Random;

/**
 * One particle of the wallpaper: its place (the bitmap's top-left, px), size (px), speed (px per
 * second), sideways drift (px per frame) and turn (degrees, degrees per second). Directions are
 * those of MyWallpaper's movement methods, 1 top to bottom ... 8 bottom-left to top-right.
 */
public class Flake {

    /**
     * Scaled particle bitmaps, per particle bitmap (by identity) and per width in px.
     * MyWallpaper.onDestroy recycles them, clears the map and drops it.
     */
    static IdentityHashMap<Bitmap, HashMap<Integer, Bitmap>> bitmapMap = new IdentityHashMap<>();

    /**
     * Shared by all flakes; every random place, size, speed and turn comes from it.
     */
    private static final Random random = new Random();

    float x, y;
    /**
     * Set by init; both are at least 1, and height follows the particle's aspect ratio.
     */
    int width, height;
    float speed;
    float angle;
    float rotation;
    float rotationSpeed;
    /**
     * The shared entry from bitmapMap, so many flakes may hold the same Bitmap object.
     */
    Bitmap bitmap;

    /**
     * Private so that flakes come only from the factories, which always run init before placing.
     */
    private Flake() {
    }

    /**
     * A flake anywhere on a width x height screen, so that the first frame already shows the
     * particles spread over it.
     */
    public static Flake createFlake(int width, int height, Bitmap particle, int direction, int speed,
                                    int size, int numOfFlakes, float screenDensity) {
        Flake flake = new Flake();
        flake.init(particle, speed, size, screenDensity);
        // Subtracting half the size centres the bitmap on a random point, so a 40 px flake on a
        // 1080 px screen gets x between -20 and 1060.
        flake.x = random.nextFloat() * width - flake.width / 2f;
        flake.y = random.nextFloat() * height - flake.height / 2f;
        return flake;
    }

    /**
     * The flake that a tap adds, centred on the tap point.
     */
    public static Flake createFlake(Bitmap particle, float x, float y, int speed, int size,
                                    int numOfFlakes, float screenDensity) {
        Flake flake = new Flake();
        flake.init(particle, speed, size, screenDensity);
        // init must run first, since centring on the tap needs the width and height it sets.
        flake.x = x - flake.width / 2f;
        flake.y = y - flake.height / 2f;
        return flake;
    }

    /**
     * Makes this flake anew with the given particle, just outside the edge that its direction
     * comes from. The diagonal directions enter along both edges of their starting corner.
     */
    public void Restart(int width, int height, int direction, int speed, int size, Bitmap particle,
                        float screenDensity) {
        // init runs before placing because the off-screen offsets top and left use the new size;
        // in this method width and height are the screen, while this.width and this.height are the
        // flake's.
        init(particle, speed, size, screenDensity);
        float alongX = random.nextFloat() * width;
        float alongY = random.nextFloat() * height;
        // Picks the entry edge in proportion to its length: on 1080 x 1920 a diagonal flake enters
        // along the top or bottom with chance 1080/3000 = 0.36, otherwise along a side.
        boolean fromTopOrBottom = random.nextFloat() * (width + height) < width;
        // top and left sit a full bitmap beyond the edge so the flake starts unseen; bottom and
        // right are the screen size itself, just past the far edge.
        float top = -this.height, bottom = height, left = -this.width, right = width;
        // A direction outside 1 to 8 matches no case and leaves x and y as they were.
        switch (direction) {
            case 1:
                x = alongX;
                y = top;
                break;
            case 2:
                x = alongX;
                y = bottom;
                break;
            case 3:
                x = left;
                y = alongY;
                break;
            case 4:
                x = right;
                y = alongY;
                break;
            case 5:
                x = fromTopOrBottom ? alongX : left;
                y = fromTopOrBottom ? top : alongY;
                break;
            case 6:
                x = fromTopOrBottom ? alongX : right;
                y = fromTopOrBottom ? bottom : alongY;
                break;
            case 7:
                x = fromTopOrBottom ? alongX : right;
                y = fromTopOrBottom ? top : alongY;
                break;
            case 8:
                x = fromTopOrBottom ? alongX : left;
                y = fromTopOrBottom ? bottom : alongY;
                break;
        }
    }

    /**
     * Size and speed are the settings' dp values times the density, spread from 0.7 to 1.3 times;
     * the size in steps of a tenth, so that flakes share their scaled bitmaps.
     */
    private void init(Bitmap particle, int speed, int size, float screenDensity) {
        // nextInt(7) gives 0 to 6, so the factor is 0.7 to 1.3 in tenths and each setting yields
        // at most seven widths; size 20, density 2.5 and a draw of 3 give 20 * 2.5 * 10 / 10 = 50
        // px.
        width = Math.max(1, Math.round(size * screenDensity * (7 + random.nextInt(7)) / 10f));
        // Keeps the particle's aspect: a 100 x 50 particle at width 50 gets height 25.
        height = Math.max(1, Math.round((float) width * particle.getHeight() / particle.getWidth()));
        // Not stepped, so speeds vary smoothly between 0.7 and 1.3 times the scaled setting.
        this.speed = speed * screenDensity * (0.7f + 0.6f * random.nextFloat());
        angle = (random.nextFloat() - 0.5f) * screenDensity;
        rotation = random.nextFloat() * 360;
        // Between -90 and 90 degrees per second, so flakes turn either way.
        rotationSpeed = (random.nextFloat() - 0.5f) * 180;
        bitmap = scaled(particle, width, height);
    }

    private static Bitmap scaled(Bitmap particle, int width, int height) {
        // The map may have been set to null on destroy, so the first flake afterwards starts a
        // fresh one here.
        if (bitmapMap == null)
            bitmapMap = new IdentityHashMap<>();
        HashMap<Integer, Bitmap> sizes = bitmapMap.get(particle);
        if (sizes == null) {
            sizes = new HashMap<>();
            bitmapMap.put(particle, sizes);
        }
        // Keyed by width alone, since for one particle the height follows from the width.
        Bitmap scaled = sizes.get(width);
        // A recycled entry is replaced as well as a missing one, so a flake never receives a
        // bitmap that can't be drawn.
        if (scaled == null || scaled.isRecycled()) {
            scaled = Bitmap.createScaledBitmap(particle, width, height, true);
            sizes.put(width, scaled);
        }
        return scaled;
    }
}
