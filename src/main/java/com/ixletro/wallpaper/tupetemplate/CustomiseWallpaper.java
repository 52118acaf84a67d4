/*
 * Acts as the hub of the customisation screens: each button opens one editor activity or the
 * system live-wallpaper preview for MyWallpaper. onCreate places a banner, styles the header and
 * the text buttons with the font asset named in resources, and routes every click through the
 * single onClick switch. It also asks ThaliaAdManager to load all interstitials and ignores any
 * exception from that call. Leaving goes through the Back interstitial and finishes either at once
 * or in interstitialClosed.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public class CustomiseWallpaper extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {


    Button imgSettings;
    ImageView imgCustomiseBack;
    Button imgLivePreview;
    Button imgParticle;
    Button imgMovement;
    Button imgBG;
    TextView txtHeader;
    Typeface tf;

    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_wallpaper);

        // The holder is found before createBanner is called, so the bannerLoaded callback has a
        // container to fill.
        BannerHolder = findViewById(R.id.BannerHolder);
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        // One Typeface, loaded from the asset path in R.string.font, is shared by the header and
        // all five Buttons.
        tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);
        imgBG = findViewById(R.id.imgSetBackground);
        imgBG.setOnClickListener(this);
        imgBG.setTypeface(tf);
        imgParticle = findViewById(R.id.imgChooseParticles);
        imgParticle.setOnClickListener(this);
        imgParticle.setTypeface(tf);
        imgSettings = findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(this);
        imgSettings.setTypeface(tf);
        imgMovement = findViewById(R.id.imgMovement);
        imgMovement.setOnClickListener(this);
        imgMovement.setTypeface(tf);
        imgLivePreview = findViewById(R.id.imgLivePreview);
        imgLivePreview.setOnClickListener(this);
        imgLivePreview.setTypeface(tf);
        imgCustomiseBack = findViewById(R.id.imgBackCustomise);
        // The back arrow is an ImageView, so it shares the click handler but takes no typeface.
        imgCustomiseBack.setOnClickListener(this);
        //Initialize interstitial ad in different class
        try {
            // A failure while preloading interstitials is only logged, so the menu still opens.
            ThaliaAdManager.getInstance().LoadAllInterstitials();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids that are not listed do nothing.
        switch (v.getId()) {
            case R.id.imgSettings:
                startActivity(new Intent(this, ParticleSettings.class));
                break;
            case R.id.imgChooseParticles:
                startActivity(new Intent(this, ChooseParticles.class));
                break;
            case R.id.imgLivePreview:
                try {
                    // From API 16 the preview opens directly on MyWallpaper; older versions get
                    // the generic live-wallpaper chooser. If the direct preview activity is
                    // missing, the chooser is tried; if that is missing too, the error is only
                    // logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(this, MyWallpaper.class));
                        // The "activity" preference "type" is set to "0" before each of the three
                        // launch attempts, so it holds "0" whichever intent is finally started.
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case R.id.imgBackCustomise:
                // The back arrow reuses onBackPressed, so it gets the same interstitial handling
                // as the system back key.
                onBackPressed();
                break;
            case R.id.imgMovement:
                startActivity(new Intent(this, ParticleMovement.class));
                break;
            case R.id.imgSetBackground:
                startActivity(new Intent(this, ChooseBackground.class));
                break;
        }
    }

    @Override
    protected void onPause() {
        // The banner pauses before the activity does and, in onResume, resumes after it; the null
        // checks cover a banner that was never created.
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
        // When showInterstitial returns false, no ad is shown and the screen closes at once.
        // Otherwise closing waits for interstitialClosed with the same Back code.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }
    }

    @Override
    public void interstitialClosed(int code) {
        // Codes from other interstitials are ignored, so only the Back ad closes this screen.
        if (code == this.getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean isLoaded) {
        if (isLoaded) {
            if (BannerHolder != null) {
                if (Banner != null) {
                    // Clearing the holder first keeps a single banner even if the load callback
                    // fires more than once.
                    BannerHolder.removeAllViews();
                    BannerHolder.addView(Banner);
                    BannerHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
