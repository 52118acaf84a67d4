/*
 * Runs a live wallpaper that draws a centred background, moving particle bitmaps and a count of
 * days to a chosen holiday. The service hands out one engine per wallpaper. The engine's Handler
 * draws a frame on each MSG_UPDATE_TIME message and reposts it with no delay while the wallpaper
 * is visible, so visibility changes start and stop the loop. Init reads settings from several
 * SharedPreferences files, loads bitmaps by name, rebuilds the flake list and scales the
 * background, using the width and height that onSurfaceChanged stores. Each frame moves every
 * flake by elapsed time in one of eight directions, draws the flakes, then draws the count.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;

public class MyWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    /**
     * Its fields hold the settings, bitmaps and flakes that Init builds and that Draw reads on
     * each frame.
     */
    private class MyWallpaperEngine extends Engine {

        /**
         * The only message code the Handler acts on; it ignores any other code.
         */
        final static int MSG_UPDATE_TIME = 0;
        Bitmap bg, particle, days_to_go, day_to_go, holiday;
        /**
         * Live particles. Init fills this with numOfFlakes entries and touches append more. The
         * motion methods trim it back to numOfFlakes + 10 as flakes leave the screen.
         */
        ArrayList<Flake> flakes = new ArrayList<>();
        Paint handsPaint, textPaint;
        boolean[] array;
        /**
         * direction is the motion case in Draw (1 to 8) and, for predefined wallpapers, also the
         * preset number. width and height hold the surface size from onSurfaceChanged.
         */
        int bgNum, num, size,numOfFlakes,speed,direction, width, height, daysToGo = 0;
        float screenDensity;
        /**
         * Bitmaps that new and restarted flakes pick from at random; when this list is empty, no
         * flakes are created.
         */
        ArrayList<Bitmap> particles = new ArrayList<>();
        /**
         * Reused for every flake on each frame; each branch in Draw resets it with setTranslate
         * before drawing.
         */
        Matrix m = new Matrix();
        Calendar next,now;
        /**
         * prevTime is the time of the last frame and feeds dt. Init resets it so the first frame
         * after a rebuild moves flakes by only a small step.
         */
        long prevTime, startTime;

        MyWallpaperEngine() {
            super();

            // Resets the counter that onVisibilityChanged reads, so each new engine reruns Init on
            // its first three visible events.
            getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("c", "1").apply();


            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenDensity = metrics.density;

            // Frame loop: each message draws one frame and then reposts itself with no delay. An
            // exception from Draw is only printed, so the loop keeps going.
            update = new Handler(){
                @Override
                public void handleMessage(Message msg) {

                    if (msg.what != MSG_UPDATE_TIME)
                        return;

                    try {
                        Draw();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // Stops reposting once the wallpaper is hidden; onVisibilityChanged sends a
                    // new message when it shows again.
                    if (!isVisible()) {
                        return;

                    }

                    update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 0);
                }
            };
        }

        /**
         * Draws one frame: clears the canvas, centres the background, advances the flakes unless
         * the first-frame guard is set, draws the flakes and the day count, then posts the canvas.
         * If lockCanvas returns null, the frame is skipped and nothing changes, including
         * prevTime.
         */
        private void Draw() {
            SurfaceHolder holder = getSurfaceHolder();

            Canvas c = holder.lockCanvas();
            if (c != null) {

                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);



                Matrix mFx = new Matrix();
                // Centres the background. A scaled bitmap bigger than the screen gets a negative
                // offset and is cropped equally on both sides; e.g. 1080x2160 on a 1080x1920
                // screen is drawn at (0, -120).
                mFx.setTranslate((width - bg.getWidth()) / 2, (height - bg.getHeight()) / 2);
                c.drawBitmap(bg, mFx, handsPaint);


                long nowTime = System.currentTimeMillis();
                // Elapsed seconds since the previous frame, e.g. 16 ms gives 0.016. The motion
                // methods multiply speeds by it so movement follows real time.
                float dt = (float) (nowTime - prevTime) / 1000;
                prevTime = nowTime;

                // vi is 1 after the wallpaper was hidden, so dt on this frame spans the whole
                // hidden time. Skipping movement for this one frame keeps flakes from jumping, and
                // prevTime is already updated for the next frame.
                if (getSharedPreferences("visibility", Context.MODE_PRIVATE).getInt("vi", 0) == 0) {
                    for (int i=0;i<flakes.size();i++) {
                        Flake fl = flakes.get(i);
                        // A direction outside 1 to 8 leaves the flakes where they are.
                        switch (direction) {

                            case 1:
                                TopToBottom(fl,dt,i);
                                break;
                            case 2:
                                BottomToTop(fl,dt,i);
                                break;
                            case 3:
                                LeftToRight(fl,dt,i);
                                break;
                            case 4:
                                RightToLeft(fl,dt,i);
                                break;
                            case 5:
                                TopLeftToBottomRight(fl, dt, i);
                                break;
                            case 6:
                                BottomRightToTopLeft(fl, dt, i);
                                break;
                            case 7:
                                TopRightToBottomLeft(fl, dt, i);
                                break;
                            case 8:
                                BottomLeftToTopRight(fl, dt, i);
                                break;
                        }

                    }
                }


                for (int i = 0; i < flakes.size(); i++) {
                    Flake fl = flakes.get(i);
                    // Predefined wallpapers always rotate flakes; custom ones rotate only when the
                    // rotation setting is 1. The rotation is about the bitmap's centre: the matrix
                    // moves the centre to the origin, rotates, then moves the bitmap to the
                    // flake's position.
                    if (getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0").equals("1")) {
                        m.setTranslate(-fl.width / 2, -fl.height / 2);
                        m.postRotate(fl.rotation);
                        m.postTranslate(fl.width / 2 + fl.x, fl.height / 2 + fl.y);
                    } else {
                        int rotation = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("rotation", "0"));
                        if (rotation == 1) {
                            m.setTranslate(-fl.width / 2, -fl.height / 2);
                            m.postRotate(fl.rotation);
                            m.postTranslate(fl.width / 2 + fl.x, fl.height / 2 + fl.y);
                        } else {
                            m.setTranslate(fl.x, fl.y);
                        }
                    }
                    c.drawBitmap(fl.bitmap, m, null);
                }
                DrawText(c);
                // Clears the guard so the next frame moves the flakes again.
                getSharedPreferences("visibility", Context.MODE_PRIVATE).edit().putInt("vi",0).apply();

                holder.unlockCanvasAndPost(c);

            }

        }

        /**
         * Appends count new flakes, each with a random bitmap from particles. Callers check that
         * particles is non-empty, because an empty list gives index 0 and get throws.
         */
        void addFlakes(int count) {
            for (int i = 0; i < count; i++) {
                flakes.add(Flake.createFlake(width, height, particles.get((int) (Math.random() * particles.size())),
                        direction, speed, size, numOfFlakes, screenDensity));
            }
        }
        /**
         * Sets daysToGo to the whole days from today's midnight to the selected holiday's
         * midnight. DrawText calls it on every frame, so the count follows the current setting and
         * date. The holiday index comes from the preset number for predefined wallpapers, or from
         * the background setting for custom ones.
         */
        private void CountDays() {
            int holidayIndex = 0;



                if (getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0").equals("1")) {
                    holidayIndex = Integer.parseInt(getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("pw", "1"));
                } else {
                    holidayIndex = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("BG", "1"));
                }


            // Today at local midnight, so the difference counts whole days.
            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 00);
            now.set(Calendar.SECOND, 00);
            now.set(Calendar.MILLISECOND, 0);

            next = Calendar.getInstance();

            // Month values go straight to Calendar.set, which counts months from 0 (0 = January).
            // For an index outside 1..6, next stays at the current time.
            switch (holidayIndex){
                case 1:
                    next.set(now.get(Calendar.YEAR), Integer.parseInt(getString(R.string.holiday_first_month)), Integer.parseInt(getString(R.string.holiday_first_date)), 0, 0, 00);
                    break;
                case 2:
                    next.set(now.get(Calendar.YEAR), Integer.parseInt(getString(R.string.holiday_second_month)), Integer.parseInt(getString(R.string.holiday_second_date)), 0, 0, 00);
                    break;
                case 3:
                    next.set(now.get(Calendar.YEAR), Integer.parseInt(getString(R.string.holiday_third_month)), Integer.parseInt(getString(R.string.holiday_third_date)), 0, 0, 00);
                    break;
                case 4:
                    next.set(now.get(Calendar.YEAR), Integer.parseInt(getString(R.string.holiday_fourth_month)), Integer.parseInt(getString(R.string.holiday_fourth_date)), 0, 0, 00);
                    break;
                case 5:
                    next.set(now.get(Calendar.YEAR), Integer.parseInt(getString(R.string.holiday_fifth_month)), Integer.parseInt(getString(R.string.holiday_fifth_date)), 0, 0, 00);
                    break;
                case 6:
                    next.set(now.get(Calendar.YEAR), Integer.parseInt(getString(R.string.holiday_sixth_month)), Integer.parseInt(getString(R.string.holiday_sixth_date)), 0, 0, 00);
                    break;
            }
            // Clears the milliseconds left by getInstance so that both ends are exact midnights.
            // For an index outside 1..6, the difference is the time since midnight, so the rounded
            // count is 0 before noon and 1 from noon on.
            next.set(Calendar.MILLISECOND, 0);
            // A date that has passed this year counts to the same date next year, so that a
            // February 29 between the two is counted.
            if (next.before(now)){
                next.add(Calendar.YEAR, 1);
            }
            // Both ends are local midnights. Rounding keeps the days that a daylight-saving change
            // makes an hour short or long, e.g. 91 days less an hour gives 91.
            daysToGo = (int) Math.round((next.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
        }
        /**
         * Draws the count at the top centre: the number with a black shadow and the "days to go"
         * or "day to go" image below it. When the count is 0, it draws the holiday image instead.
         */
        private void DrawText(Canvas c) {

            CountDays();
            Rect rect = new Rect();

            if (daysToGo != 0) {
                String text = daysToGo + "";
                Log.e("DAT", text);

                // The text bounds give the number's size, and its baseline is placed at twice its
                // height; e.g. a 100 px tall number has its baseline at y 200. The shadow is drawn
                // first, 5 px right and down, so the white copy covers most of it.
                textPaint.getTextBounds(text, 0, text.length(), rect);
                textPaint.setColor(Color.BLACK);

                c.drawText(text, c.getWidth() / 2 - rect.width() / 2 + 5, rect.height() * 2 + 5, textPaint);
                textPaint.setColor(Color.WHITE);
                c.drawText(text, c.getWidth() / 2 - rect.width() / 2, rect.height() * 2, textPaint);

                // The image's top is placed at the number's baseline so it sits just under the
                // number; a count of 1 takes the singular image.
                if (daysToGo != 1){
                    c.drawBitmap(days_to_go,c.getWidth() / 2 - days_to_go.getWidth()/2, rect.height() * 2, textPaint);
                }
                else {
                    c.drawBitmap(day_to_go,c.getWidth() / 2 - day_to_go.getWidth()/2, rect.height() * 2, textPaint);
                }
            } else {
                // The holiday image is centred horizontally, with its top half its own height
                // below the top edge.
                c.drawBitmap(holiday, c.getWidth() / 2 - holiday.getWidth()/2, holiday.getHeight()/2, textPaint);
            }
        }

        /**
         * Drives the frame loop; the constructor creates it.
         */
        Handler update;

        /**
         * When the interactive setting is 1 (the default), each finger-down adds one flake at the
         * touch point with a random particle bitmap. These extra flakes lift the list above
         * numOfFlakes until the motion methods trim it. A non-numeric setting throws, is caught,
         * and the touch is ignored.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            try {

                int t = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("interactive", "1"));
                    if ((t == 1) && (event.getAction() == MotionEvent.ACTION_DOWN) && (particles.size()>0)) {
                        int i = (int) (Math.random() * particles.size());

                        try {
                            flakes.add(
                                    Flake.createFlake(particles.get(i), event.getX(), event.getY(),
                                            speed, size, numOfFlakes, screenDensity));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }


        /**
         * When shown, reruns Init while the counter c is below 4, then starts the frame loop. When
         * hidden, sets the first-frame guard vi and removes pending frames. Since the constructor
         * resets c to 1, Init runs on the first three showings (c = 1, 2, 3) and not after.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            int c = Integer.parseInt(getSharedPreferences("cc",Context.MODE_PRIVATE).getString("c","1"));

            if (visible) {

                if (c<4) {
                    try {
                        Init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    c++;
                    getSharedPreferences("cc",Context.MODE_PRIVATE).edit().putString("c",String.valueOf(c)).apply();
                }

                update.sendEmptyMessage(MSG_UPDATE_TIME);
            } else {
                getSharedPreferences("visibility", Context.MODE_PRIVATE).edit().putInt("vi",1).apply();
                update.removeMessages(MSG_UPDATE_TIME);
            }
        }

        /**
         * Stores the new surface size and rebuilds all state with Init, so the flakes restart and
         * the background is rescaled for the new size. Errors from Init are only printed.
         */
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {

            Log.e("TAG","SURFACE CHANGE");
            this.width = width;
            this.height = height;

            Log.e("Screen width and height", String.valueOf(width) + "  " + String.valueOf(height));

            try {
                Init();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Removes pending frames so that no draw runs after the surface is gone.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            update.removeMessages(MSG_UPDATE_TIME);
            Log.e("TAG","SURFACE");

        }

        /**
         * Stops the loop, then recycles the bitmaps the engine loaded. It also nulls the bitmap
         * fields and each flake's bitmap.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();

            update.removeMessages(MSG_UPDATE_TIME);

            for (Bitmap item : particles){
                if (item != null) item.recycle();
            }
            for (Flake item : flakes){
                if (item.bitmap != null) {
                    item.bitmap.recycle();
                    item.bitmap = null;
                }
            }
            if (bg != null){
                bg.recycle();
                bg = null;
            }
            if (particle != null){
                particle.recycle();
                particle = null;
            }
            if (days_to_go != null){
                days_to_go.recycle();
                days_to_go = null;
            }
            if (day_to_go != null){
                day_to_go.recycle();
                day_to_go = null;
            }
            if (holiday != null){
                holiday.recycle();
                holiday = null;
            }
            // bitmapMap is reached through the class, so it is shared by all engines. It is
            // cleared and set to null only when it holds entries.
            if (Flake.bitmapMap != null && Flake.bitmapMap.size() > 0){
                Flake.bitmapMap.clear();
                Flake.bitmapMap = null;
            }

            Log.e("TAG","DESTROY");
        }

        /**
         * Rebuilds the engine state from settings: paints, particle look and count, particle
         * bitmaps, a fresh flake list, the label images and the background scaled to cover the
         * surface. It then draws one frame. Predefined wallpapers (activity type 1) take fixed
         * values from the preset number. Custom ones use the customiseWallpaper settings read
         * first.
         */
        private void Init() {

            handsPaint = new Paint();
            handsPaint.setFilterBitmap(true);
            handsPaint.setAntiAlias(true);

            textPaint = new Paint();
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(300);
            textPaint.setColor(Color.WHITE);
            Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font_numbers));
            textPaint.setTypeface(tf);

            // Read first for custom wallpapers; a predefined wallpaper replaces it below with its
            // preset number.
            direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("direction", "1"));//to rest if pre def wall activated
            num = Integer.parseInt(getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PN", getString(R.string.particle_num)));

            numOfFlakes = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("density", getString(R.string.low)));
            bgNum = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("BG", "1"));

            speed = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("speed", getString(R.string.slow)));
            size = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small)));
            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 00);
            now.set(Calendar.SECOND, 00);
            now.set(Calendar.MILLISECOND, 0);

            next = Calendar.getInstance();
            next.set(Calendar.MILLISECOND, 0);
            daysToGo = (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));

            if (daysToGo<0){
                daysToGo += now.getActualMaximum(Calendar.DAY_OF_YEAR);
            }


            // Predefined: the preset number pw becomes direction, so preset n also moves flakes
            // with motion case n in Draw. The preset picks size, density, speed, the particle
            // image count and the background. A preset outside 1 to 6 keeps the values read above.
            if (getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0").equals("1")) {

                direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("pw", "1"));

                switch (direction){
                    case 1:
                        size = Integer.parseInt(getString(R.string.small));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        num = 2;
                        bgNum = 1;
                        break;
                    case 2:
                        size = Integer.parseInt(getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.fast));
                        num = 3;
                        bgNum = 2;
                        break;
                    case 3:
                        size = Integer.parseInt(getString(R.string.big));
                        numOfFlakes = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.medium));
                        num = 5;
                        bgNum = 3;
                        break;
                    case 4:
                        size = Integer.parseInt(getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.slow));
                        num = 2;
                        bgNum = 4;
                        break;
                    case 5:
                        size = Integer.parseInt(getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        num = 4;
                        bgNum = 5;
                        break;
                    case 6:
                        size = Integer.parseInt(getString(R.string.small));
                        numOfFlakes = Integer.parseInt(getString(R.string.high));
                        speed = Integer.parseInt(getString(R.string.slow));
                        num = 6;
                        bgNum = 6;
                        break;
                }

                particles = new ArrayList<>();
                // Loads drawables particle_1 to particle_num by name; the particle field keeps the
                // last one loaded.
                for (int i = 0; i < num; i++) {
                    particle = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("particle_" + (i + 1), "drawable", getPackageName()));
                    particles.add(particle);
                }
            }
            array = new boolean[num];

            // Custom: particle image i+1 is used only when its PNN_i setting is 1, which is the
            // default. A type other than 0 or 1 keeps the particles from the previous Init.
            if (getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0").equals("0")) {


                particles = new ArrayList<>();

                for (int i = 0; i < num; i++) {

                    int c = Integer.parseInt(getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PNN_" + i, "1"));

                    if (c == 1) {
                        particle = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("particle_" + (i + 1), "drawable", getPackageName()));
                        particles.add(particle);
                    }
                }
            }

            // The flakes restart from scratch; with no particle images, the list stays empty and
            // nothing moves.
            flakes.clear();
            if (particles.size()>0){
                addFlakes(numOfFlakes);
            }

            startTime = System.currentTimeMillis();
            prevTime = startTime;


            // bgNum chooses the background and the three label images, through drawable names such
            // as bg3 and holiday_3.
            bg = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + bgNum, "drawable", getPackageName()));

            switch (bgNum) {
                case 1:
                    next.set(now.get(Calendar.YEAR),Integer.parseInt(getString(R.string.holiday_first_month)),Integer.parseInt(getString(R.string.holiday_first_date)),0,0,00);
                    break;
                case 2:
                    next.set(now.get(Calendar.YEAR),Integer.parseInt(getString(R.string.holiday_second_month)),Integer.parseInt(getString(R.string.holiday_second_date)),0,0,00);
                    break;
                case 3:
                    next.set(now.get(Calendar.YEAR),Integer.parseInt(getString(R.string.holiday_third_month)),Integer.parseInt(getString(R.string.holiday_third_date)),0,0,00);
                    break;
                case 4:
                    next.set(now.get(Calendar.YEAR),Integer.parseInt(getString(R.string.holiday_fourth_month)),Integer.parseInt(getString(R.string.holiday_fourth_date)),0,0,00);
                    break;
                case 5:
                    next.set(now.get(Calendar.YEAR),Integer.parseInt(getString(R.string.holiday_fifth_month)),Integer.parseInt(getString(R.string.holiday_fifth_date)),0,0,00);
                    break;
                case 6:
                    next.set(now.get(Calendar.YEAR),Integer.parseInt(getString(R.string.holiday_sixth_month)),Integer.parseInt(getString(R.string.holiday_sixth_date)),0,0,00);
                    break;
            }

            day_to_go = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("day_to_go_" + bgNum, "drawable", getPackageName()));
            days_to_go = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("days_to_go_" + bgNum, "drawable", getPackageName()));
            holiday = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("holiday_" + bgNum, "drawable", getPackageName()));
            // The text is drawn at size 140; this replaces the 300 set above.
            textPaint.setTextSize(140);
            tf = Typeface.createFromAsset(getAssets(), getString(R.string.font_numbers));
            textPaint.setTypeface(tf);


            // Scales the background to cover the surface; Draw then centres and crops it.
            float rat = CheckDimensions(bg.getWidth(), bg.getHeight(), width, height);
            bg = Bitmap.createScaledBitmap(bg, (int) (bg.getWidth() * rat), (int) (bg.getHeight() * rat), true);

            Draw();
        }

        /**
         * Returns the scale that makes the background cover the screen. Every branch yields the
         * larger of the width ratio and the height ratio (screen over background), so one side
         * fits exactly and the other overflows. E.g. a 1000x2000 background on a 1080x1920 screen
         * gives ratios 1.08 and 0.96; the result 1.08 scales it to 1080x2160.
         */
        private float CheckDimensions(int bg_width, int bg_height, int screen_width, int screen_height) {

            float retVal = 1;

            if (((bg_width >= screen_width) && (bg_height >= screen_height))) {
                float rw = (float) screen_width / (float) bg_width;
                float rh = (float) screen_height / (float) bg_height;
                retVal = Math.max(rw, rh);
            } else if ((bg_width <= screen_width) && (bg_height <= screen_height)) {
                float rw = (float) screen_width / (float) bg_width;
                float rh = (float) screen_height / (float) bg_height;
                retVal = Math.max(rw, rh);
            } else if (bg_width > screen_width && bg_height <= screen_height) {
                float rh = (float) screen_height / (float) bg_height;
                retVal = rh;
            } else if (bg_height > screen_height && bg_width <= screen_width) {
                float rw = (float) screen_width / (float) bg_width;
                retVal = rw;
            }
            return retVal;
        }


        /**
         * Moves a flake down by fl.speed * dt and sideways by fl.angle per frame, which is not
         * scaled by dt. A flake more than one bitmap width past a side edge wraps to the other
         * side. Once it is two bitmap heights below the screen, it restarts with a random
         * particle. If the list holds more than numOfFlakes + 10, the flake is also removed; e.g.
         * with numOfFlakes 20, a list of 35 shrinks to 30.
         */
        private void TopToBottom(Flake fl, float dt,int fl_pos) {

            if (isVisible()) {
                int i = (int) (Math.random() * particles.size());

                // E.g. fl.speed 200 and dt 0.016 move the flake 3.2 px down this frame.
                fl.y += fl.speed * dt;
                fl.x += fl.angle;


                if (fl.x < -fl.width) {
                    fl.x = width + fl.width;
                } else if (fl.x > width + fl.width) {
                    fl.x = -fl.width;
                }

                if ((fl.y > (height + 2 * fl.height))) {
                    if (flakes.size()>(numOfFlakes + 10)){
                        flakes.remove(fl_pos);
                    }
                    fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
                }

                // Rotation advances by rotationSpeed per second; Draw applies it, in degrees, only
                // when rotation is enabled.
                fl.rotation += fl.rotationSpeed * dt;
            }
        }

        /**
         * Mirror of TopToBottom: moves the flake up, wraps it sideways the same way, and restarts
         * it two bitmap heights above the top. Unlike TopToBottom, it does not check isVisible.
         */
        private void BottomToTop(Flake fl, float dt,int fl_position) {

            int i = (int) (Math.random() * particles.size());

            fl.y -=  fl.speed* dt;
            fl.x += fl.angle;
            if (fl.x < -fl.width) {
                fl.x = width + fl.width;
            } else if (fl.x > width + fl.width) {
                fl.x = -fl.width;
            }

            if (fl.y < -2 * fl.height) {
                if (flakes.size()>(numOfFlakes + 10)){
                    flakes.remove(fl_position);
                }
                fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
            }

            fl.rotation += fl.rotationSpeed * dt;
        }

        /**
         * Moves the flake right by fl.speed * dt, with a vertical drift of half of fl.angle per
         * frame and no vertical wrap. It restarts once x passes the right edge by two bitmap
         * heights, and trims the list as TopToBottom does.
         */
        private void LeftToRight(Flake fl, float dt, int fl_position) {

            int i = (int) (Math.random() * particles.size());

            fl.x += fl.speed * dt;
            fl.y += fl.angle/2.0f;

            if (fl.x  > (width + 2 * fl.height)) {
                if (flakes.size()>(numOfFlakes + 10)){
                    flakes.remove(fl_position);
                }
                fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
            }

            fl.rotation += fl.rotationSpeed * dt;
        }

        /**
         * Moves the flake left with the same drift. It restarts once x is more than one bitmap
         * width plus two heights left of the screen.
         */
        private void RightToLeft(Flake fl, float dt, int fl_position) {

            int i = (int) (Math.random() * particles.size());

            fl.x -= fl.speed * dt;
            fl.y += fl.angle/2.0f;

            if (fl.x < (-fl.width -2 * fl.height)){
                if (flakes.size()>(numOfFlakes + 10)){
                    flakes.remove(fl_position);
                }
                fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
            }

            fl.rotation += fl.rotationSpeed * dt;
        }
        /**
         * Moves the flake right and down by the same step each frame, a 45-degree path. It
         * restarts when x or y passes the right or bottom margin of two bitmap heights.
         */
        private void TopLeftToBottomRight(Flake fl, float dt, int fl_position) {

            int i = (int) (Math.random() * particles.size());

            fl.x +=  fl.speed * dt;
            fl.y +=  fl.speed * dt;

            if ((fl.x > (width + 2 * fl.height)) || (fl.y > (height + 2 * fl.height))){
                if (flakes.size()>(numOfFlakes + 10)){
                    flakes.remove(fl_position);
                }
                fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
            }

            fl.rotation += fl.rotationSpeed * dt;
        }
        /**
         * Moves the flake left and up at 45 degrees. It restarts when either coordinate is more
         * than one bitmap width plus two heights beyond the top or left edge.
         */
        private void BottomRightToTopLeft(Flake fl, float dt, int fl_position) {

            int i = (int) (Math.random() * particles.size());

            fl.x -= fl.speed * dt;
            fl.y -= fl.speed * dt;

            if ((fl.y < (-fl.width -2 * fl.height)) || (fl.x < (-fl.width -2 * fl.height))){
                if (flakes.size()>(numOfFlakes + 10)){
                    flakes.remove(fl_position);
                }
                fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
            }

            fl.rotation += fl.rotationSpeed * dt;
        }

        /**
         * Moves the flake left and down at 45 degrees. It restarts past the bottom margin or past
         * the left margin.
         */
        private void TopRightToBottomLeft(Flake fl, float dt, int fl_position) {

            int i = (int) (Math.random() * particles.size());

            fl.x -= fl.speed * dt;
            fl.y += fl.speed * dt;

            if ((fl.y > (height + 2 * fl.height)) || (fl.x < (-fl.width -2 * fl.height))){
                if (flakes.size()>(numOfFlakes + 10)){
                    flakes.remove(fl_position);
                }
                fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
            }

            fl.rotation += fl.rotationSpeed * dt;
        }
        /**
         * Moves the flake right and up at 45 degrees. It restarts past the top margin or past the
         * right margin.
         */
        private void BottomLeftToTopRight(Flake fl, float dt, int fl_position) {

            int i = (int) (Math.random() * particles.size());

            fl.x +=  fl.speed * dt;
            fl.y -=  fl.speed * dt;

            if ((fl.y < (-fl.width -2 * fl.height)) || (fl.x > (width + 2 * fl.height))){
                if (flakes.size()>(numOfFlakes + 10)){
                    flakes.remove(fl_position);
                }
                fl.Restart(width, height, direction, speed, size,particles.get(i), screenDensity);
            }

            fl.rotation += fl.rotationSpeed * dt;
        }
    }
}
