/*
 * Launcher screen: it sets the header and three buttons in the font from assets, gives the ad
 * manager the application Context, and opens the screen for whichever button is tapped. The
 * activity itself listens to all three buttons and tells them apart by view id.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The launcher: opens the predefined wallpapers, the customising hub and the privacy policy, and
 * hands the ad manager the application Context.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any other screen opens, because ThaliaAdManager later reads this Context to
        // build its interstitial.
        ThaliaAdManager.getInstance().init(getApplicationContext());

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        ((TextView) findViewById(R.id.txtHeader)).setTypeface(tf);
        for (int id : new int[]{R.id.btnPredefined, R.id.btnCustomise, R.id.btnPrivacyPolicy}) {
            Button button = findViewById(id);
            button.setTypeface(tf);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three buttons opens nothing.
        switch (v.getId()) {
            case R.id.btnPredefined:
                startActivity(new Intent(this, PredefinedWallpapers.class));
                break;
            case R.id.btnCustomise:
                startActivity(new Intent(this, CustomiseWallpaper.class));
                break;
            case R.id.btnPrivacyPolicy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }
}
