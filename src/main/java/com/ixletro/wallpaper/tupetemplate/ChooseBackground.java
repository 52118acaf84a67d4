/*
 * Shows a two-column grid of backgrounds and saves the tapped one as a 1-based index under "BG" in
 * the "customiseWallpaper" preferences. onCreate resets the "ADB" flag in the "native" preferences
 * to "0", builds the adapter and attaches a touch listener. The listener's tap callback reads that
 * flag to decide whether positions must be shifted around an extra slot at nativePosition and
 * whether position numOfBg + 1 opens PromoWall. A banner from ThaliaAdManager is paused, resumed
 * and destroyed with the activity and goes into BannerHolder once bannerLoaded reports success.
 * Leaving goes through an interstitial with the Back code; the activity finishes at once when none
 * is shown, or later in interstitialClosed when that code arrives.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.wallpaper.tupetemplate.adapter.BackgroundAdapter;
import com.ixletro.wallpaper.tupetemplate.promotion.PromoWall;
import com.google.android.gms.ads.AdView;

public class ChooseBackground extends Activity implements ThaliaAdManager.BannerListenerInterface,
        ThaliaAdManager.OnInterstitialClosed {

    RecyclerView mRecyclerView;
    GridLayoutManager layoutManager;
    BackgroundAdapter mBackgroundAdapter;
    TextView txtHeader;
    ImageView imgBack;
    /**
     * Grid index of the extra slot; while "ADB" is "1" a tap on it does nothing and every later
     * index is shifted down by one.
     */
    int nativePosition;
    /**
     * Number of backgrounds; while "ADB" is "1" the position numOfBg + 1 is the promotion tile
     * rather than a background.
     */
    int numOfBg;

    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        // Resets the flag on every creation, so taps use raw positions until the flag is set to
        // "1" again.
        getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADB", "0").apply();
        try {
            // If the adapter cannot be built, the user sees a toast and the activity is asked to
            // finish.
            mBackgroundAdapter = new BackgroundAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
        mRecyclerView = findViewById(R.id.recyclerChooseBackgrounds);
        layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mBackgroundAdapter);
        // Both counts come from string resources through Integer.parseInt, so a non-numeric
        // resource value throws NumberFormatException here.
        nativePosition = Integer.parseInt(getString(R.string.native_position_background));
        numOfBg = Integer.parseInt(getString(R.string.background_num));
        txtHeader = findViewById(R.id.txtHeader);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader.setTypeface(typeface);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Banner
        BannerHolder = findViewById(R.id.BannerHolder);
        // BannerHolder is looked up before the banner is requested, so bannerLoaded has a
        // container to fill.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        // Recycler View Item click listener
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // With "ADB" at "1", take nativePosition 4 and numOfBg 10: tap 2 selects item 2,
                // tap 4 does nothing, tap 6 selects item 5 and tap 11 opens PromoWall. With any
                // other flag value, the raw position is used.
                if (Integer.parseInt(getSharedPreferences("native", Context.MODE_PRIVATE).getString("ADB", "0")) == 1) {
                    // Items after nativePosition are shifted by one
                    if (position != nativePosition) {
                        if (position < nativePosition)
                            OnItemClick(position);
                        else {
                            // This test is reached only for positions after nativePosition, so the
                            // promotion tile must lie after the extra slot to open PromoWall.
                            if (position == numOfBg + 1) {
                                // PROMOTE
                                Intent intent = new Intent(ChooseBackground.this, PromoWall.class);
                                startActivity(intent);
                            } else
                                OnItemClick(position - 1);
                        }
                    }
                } else
                    OnItemClick(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The back arrow goes through onBackPressed, so it gets the same interstitial handling as
        // the system back key.
        imgBack = findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Receives a 0-based index with the extra slot already removed and stores it 1-based, so index
     * 5 is saved as "6". The adapter's Reset is then called with the same 0-based index.
     */
    private void OnItemClick(int position) {
        getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("BG", String.valueOf(position + 1)).apply();
        mBackgroundAdapter.Reset(position);
    }

    @Override
    protected void onPause() {
        // The banner pauses before the activity does; onResume resumes it only after
        // super.onResume. The null checks cover a banner that was never created.
        if (Banner != null)
            Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null)
            Banner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
            Banner.resume();
    }

    @Override
    public void onBackPressed() {
        // When showInterstitial returns false, no ad is shown and the screen closes now. When it
        // returns true, closing waits for interstitialClosed with the same Back code.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }
    }

    @Override
    public void interstitialClosed(int code) {
        // Only the Back code closes this screen; codes for other interstitials are ignored.
        if (code == this.getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean isLoaded) {
        if (isLoaded) {
            if (BannerHolder != null) {
                if (Banner != null) {
                    // Removing earlier children keeps a single banner in the holder even if
                    // bannerLoaded fires more than once.
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(Banner);
                    BannerHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the grid into tap and long-press callbacks that carry the adapter
     * position of the child under the finger.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the tap's
                    // up event, and that is what triggers onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Because of short-circuit evaluation, the detector sees an event only when a
                // child lies under it and a listener exists. Returning false leaves every event to
                // the RecyclerView, so scrolling still works.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
                return false;
            } catch (Throwable t) {
                Toast.makeText(ChooseBackground.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
