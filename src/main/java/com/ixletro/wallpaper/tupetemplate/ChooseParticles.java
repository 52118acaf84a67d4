/*
 * Shows a two-column grid of particle choices whose on/off states are held in the adapter's
 * boolean array, and saves them to the "particleNum" preferences when the screen is left. onCreate
 * resets the "ADPT" flag in the "native" preferences to "0", builds the adapter and attaches a
 * touch listener. Each tap hands its position to the adapter's Reset, except that while "ADPT" is
 * "1" position numOfParticles + 1 opens PromoWall. Leaving runs through the Back interstitial; the
 * save-then-finish steps run in onBackPressed when no ad shows, or in interstitialClosed after the
 * ad closes. A banner from ThaliaAdManager follows the activity lifecycle and goes into
 * BannerHolder once loaded.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.wallpaper.tupetemplate.adapter.ParticlesAdapter;
import com.ixletro.wallpaper.tupetemplate.promotion.PromoWall;
import com.google.android.gms.ads.AdView;

public class ChooseParticles extends Activity implements ThaliaAdManager.BannerListenerInterface,
        ThaliaAdManager.OnInterstitialClosed {

    RecyclerView mRecyclerView;
    ParticlesAdapter mParticlesAdapter;
    TextView txtHeader;
    ImageView imgBack;
    int nativePosition;
    /**
     * Number of particles; while "ADPT" is "1" the position numOfParticles + 1 is the promotion
     * tile.
     */
    int numOfParticles;

    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_particles);
        txtHeader = findViewById(R.id.txtHeader);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader.setTypeface(typeface);
        // Both values are parsed from string resources with Integer.parseInt, so a non-numeric
        // resource throws NumberFormatException during onCreate.
        nativePosition = Integer.parseInt(getString(R.string.native_position_particles));
        numOfParticles = Integer.parseInt(getString(R.string.particle_num));
        // Resets the flag each time the screen opens, so taps go straight to the adapter until the
        // flag is set to "1".
        getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADPT", "0").apply();
        try {
            // If the adapter cannot be built, the user sees a toast and the activity is asked to
            // finish.
            mParticlesAdapter = new ParticlesAdapter(ChooseParticles.this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
        mRecyclerView = findViewById(R.id.recyclerChooseParticles);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mParticlesAdapter);

        // Banner
        BannerHolder = findViewById(R.id.BannerHolder);
        // BannerHolder is found before the banner is requested, so bannerLoaded has a container to
        // fill.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        // Recycler View Item click listener
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions are passed through unshifted: with numOfParticles 12 and "ADPT" at
                // "1", tap 5 calls Reset(5) and tap 13 opens PromoWall. With the flag at any other
                // value, every tap goes to Reset.
                if (Integer.parseInt(getSharedPreferences("native", Context.MODE_PRIVATE).getString("ADPT", "0")) == 1) {
                    if (position != numOfParticles + 1)
                        mParticlesAdapter.Reset(position);
                    else {
                        // PROMOTE
                        Intent intent = new Intent(ChooseParticles.this, PromoWall.class);
                        startActivity(intent);
                    }
                } else
                    mParticlesAdapter.Reset(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The back arrow reuses onBackPressed, so the selection is saved on the same paths as with
        // the system back key.
        imgBack = findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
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
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            // Runs only when no interstitial is shown. An array {true, false, true} writes PN "3",
            // PNN_0 "1", PNN_1 "0" and PNN_2 "1". Each key goes through its own editor and
            // apply(), and PNN_ keys at or beyond the array length are left untouched.
            getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PN", String.valueOf(mParticlesAdapter.array.length)).apply();
            for (int x = 0; x < mParticlesAdapter.array.length; x++) {
                if (mParticlesAdapter.array[x])
                    getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PNN_" + x, "1").apply();
                else
                    getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PNN_" + x, "0").apply();
            }
            // Both calls only ask the runtime for a garbage collection, which it may ignore,
            // before the screen closes.
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void interstitialClosed(int code) {
        // Repeats the save from onBackPressed after the Back interstitial closes. Each exit saves
        // through only one of the two paths, so the two copies must be changed together.
        if (code == this.getResources().getInteger(R.integer.Back)) {
            getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PN", String.valueOf(mParticlesAdapter.array.length)).apply();
            for (int x = 0; x < mParticlesAdapter.array.length; x++) {
                if (mParticlesAdapter.array[x])
                    getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PNN_" + x, "1").apply();
                else
                    getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PNN_" + x, "0").apply();
            }
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean isLoaded) {
        // The banner is shown only when it loaded and both the holder and the banner exist.
        // Clearing the holder first keeps a single banner in it if the callback repeats.
        if (isLoaded) {
            if (BannerHolder != null) {
                if (Banner != null) {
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
     * Converts grid touches into tap and long-press callbacks that carry the adapter position of
     * the child under the finger.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on a tap's up
                    // event, which fires onClick below.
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
                // The detector is fed an event only when a child is under the finger and a
                // listener is set. Returning false keeps scrolling with the RecyclerView.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
                return false;
            } catch (Throwable t) {
                Toast.makeText(ChooseParticles.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
