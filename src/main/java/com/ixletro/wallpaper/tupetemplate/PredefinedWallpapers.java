/*
 * Shows the predefined wallpapers in a two-column grid. A tap records the chosen wallpaper number
 * in preferences, tells the adapter, and opens the system live-wallpaper preview for MyWallpaper.
 * Taps are detected by RecyclerTouchListener and routed through the ClickListener built in
 * onCreate, and the "ADP" preference decides whether grid positions are shifted by a native ad
 * slot and a promo tile. The adapter is rebuilt in onResume, so clicks depend on that having run.
 * ThaliaAdManager supplies the banner and the back interstitial, and its callbacks attach the
 * banner or finish the screen.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.wallpaper.tupetemplate.adapter.PredefinedAdapter;
import com.ixletro.wallpaper.tupetemplate.promotion.PromoWall;
import com.google.android.gms.ads.AdView;

public class PredefinedWallpapers extends Activity implements
        ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {

    RecyclerView mRecyclerView;
    TextView txtHeader;
    ImageView imgBack;
    PredefinedAdapter mPredefinedAdapter;
    RelativeLayout BannerHolder;
    AdView Banner;
    /**
     * Grid index of the native ad slot, parsed from a string resource in onCreate; positions past
     * it are shifted down by one when they are mapped to wallpapers.
     */
    int nativePosition = 0;
    /**
     * Wallpaper count from a string resource; position numOfWallpapers + 1 is treated as the promo
     * tile when the native layout is active.
     */
    int numOfWallpapers = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_wallpapers);

        // Resets the ad flag to "0" each time the screen is created; the click handler uses the
        // shifted native-ad mapping only when this value parses to 1.
        getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString(
                "ADP", "0").apply();

        // A failure while loading interstitials is only printed, so the grid still opens without
        // ads.
        try {
            ThaliaAdManager.getInstance().LoadAllInterstitials();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Integer.parseInt throws NumberFormatException if either resource is not a plain integer,
        // which would stop onCreate.
        nativePosition = Integer.parseInt(getString(R.string.native_position_predefined));
        numOfWallpapers = Integer.parseInt(getString(R.string.wallpapers_num));


        txtHeader = findViewById(R.id.txtHeader);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader.setTypeface(typeface);

        mRecyclerView = findViewById(R.id.recyclerPredefined);

        GridLayoutManager mLayoutManager = new GridLayoutManager(
                PredefinedWallpapers.this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        BannerHolder = findViewById(R.id.BannerHolder);

        // Passing this as the listener lets bannerLoaded place the banner into BannerHolder once
        // it loads; until then the holder is left untouched.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(
                getApplicationContext(), mRecyclerView,

                new ClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                        String state = getSharedPreferences("native",
                                MODE_PRIVATE).getString("ADP", "0");
                        // Example with nativePosition 4 and numOfWallpapers 10: position 4 does
                        // nothing, position 2 selects index 2, position 11 opens PromoWall, and
                        // position 6 selects index 5 because the ad slot before it is skipped.
                        if (Integer.parseInt(state) == 1) {
                            Log.e("POSITION", String.valueOf(position));

                            if (position == nativePosition) {
                                // the native ad slot is not a wallpaper
                            } else if (position < nativePosition) {
                                OnItemClick(position);
                            } else if (position == numOfWallpapers + 1) {
                                Intent PromoC = new Intent(PredefinedWallpapers.this, PromoWall.class);
                                startActivity(PromoC);
                            } else {
                                OnItemClick(position - 1);
                            }

                            // A second check is needed because the promo branch above has already
                            // started PromoWall and must not also open the wallpaper preview.
                            if (position == numOfWallpapers + 1
                                    || position == nativePosition) {
                                // promo and native ad slots open no wallpaper preview
                            } else {
                                try {
                                    // On API 16 and above the system preview is opened directly
                                    // for the MyWallpaper service; older versions only get the
                                    // generic live-wallpaper chooser.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        Intent intent = new Intent(
                                                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                        intent.putExtra(
                                                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                                new ComponentName(
                                                        PredefinedWallpapers.this,
                                                        MyWallpaper.class));
                                        // The "type" flag is written before startActivity in every
                                        // launch path, so it is already stored in the "activity"
                                        // preferences when the preview starts.
                                        getSharedPreferences("activity",
                                                MODE_PRIVATE).edit()
                                                .putString("type", "1").apply();
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(
                                                WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                        getSharedPreferences("activity",
                                                MODE_PRIVATE).edit()
                                                .putString("type", "1").apply();
                                        startActivity(intent);
                                    }
                                } catch (ActivityNotFoundException e) {
                                    // If the direct preview activity is missing, the chooser is
                                    // tried as a fallback; if that is missing too, only a toast is
                                    // shown.
                                    try {
                                        Intent intent = new Intent(
                                                WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                        getSharedPreferences("activity",
                                                MODE_PRIVATE).edit()
                                                .putString("type", "1").apply();
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e1) {
                                        e1.printStackTrace();
                                        Toast.makeText(PredefinedWallpapers.this, "Error! Can't preview wallpaper!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            // Without the native slot, grid positions map one-to-one onto
                            // wallpaper indexes, and every tap, whatever its position, opens the
                            // preview.
                            OnItemClick(position);

                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    Intent intent = new Intent(
                                            WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                    intent.putExtra(
                                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(
                                                    PredefinedWallpapers.this,
                                                    MyWallpaper.class));
                                    getSharedPreferences("activity",
                                            MODE_PRIVATE).edit()
                                            .putString("type", "1").apply();
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                    getSharedPreferences("activity",
                                            MODE_PRIVATE).edit()
                                            .putString("type", "1").apply();
                                    startActivity(intent);
                                }
                            } catch (ActivityNotFoundException e1) {
                                // Same fallback as in the native-layout branch: the chooser first,
                                // then a toast.
                                try {
                                    Intent intent = new Intent(
                                            WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                    getSharedPreferences("activity",
                                            MODE_PRIVATE).edit()
                                            .putString("type", "1").apply();
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                    Toast.makeText(PredefinedWallpapers.this, "Error! Can't preview wallpaper!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));

        imgBack = findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Stores the one-based wallpaper number under "pw" (index 5 is saved as "6") and asks the
     * adapter to reset for index p. mPredefinedAdapter is only assigned in onResume, so this must
     * not run before it.
     */
    private void OnItemClick(int p) {
        Log.e("TAG1", "ON ITEM CLICK");
        getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE)
                .edit().putString("pw", String.valueOf(p + 1)).apply();
        mPredefinedAdapter.Reset(p);
    }

    /**
     * Turns raw touches on the RecyclerView into item taps and long presses for a ClickListener,
     * without consuming the events.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report true on
            // the finger-up of a tap, which is when onInterceptTouchEvent fires onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are resolved to the child under the touch point; presses over
                    // empty space are ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event is fed to the gesture detector, but onClick is called only for a
            // confirmed tap over a child. Any exception thrown while handling the click shows a
            // toast and closes the activity.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
                // Returning false leaves the event to the RecyclerView, so scrolling keeps
                // working.
                return false;
            } catch (Throwable throwable) {
                Toast.makeText(PredefinedWallpapers.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callback for item gestures; position is the grid position of the touched child, which may be
     * the native ad or promo slot.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    protected void onPause() {
        if (Banner != null) {
            Banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null) {
            Banner.destroy();
        }
        super.onDestroy();
    }

    /**
     * A new PredefinedAdapter is created and attached on every resume, so the grid is rebuilt each
     * time the screen returns to the foreground and OnItemClick works on the current adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPredefinedAdapter = new PredefinedAdapter(PredefinedWallpapers.this);
        mRecyclerView.setAdapter(mPredefinedAdapter);
        if (Banner != null) {
            Banner.resume();
        }
    }

    /**
     * If showInterstitial returns false, the screen closes at once; otherwise finishing is left to
     * interstitialClosed, which acts only on the Back id.
     */
    @Override
    public void onBackPressed() {
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }
    }

    @Override
    public void interstitialClosed(int ID) {
        if (ID == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    /**
     * Ignores failed loads. On success it clears the holder before adding the banner, so the
     * holder contains only the AdView, then makes the holder visible.
     */
    @Override
    public void bannerLoaded(boolean status) {
        if (status && BannerHolder != null && Banner != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }
}
