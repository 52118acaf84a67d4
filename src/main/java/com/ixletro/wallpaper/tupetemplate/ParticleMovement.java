/*
 * Lets the user pick the particle direction, showing the stored one or "1" by default, and reuses
 * ParticleSettings' static helpers for the header, the back image and saving each choice as soon
 * as it is made.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.os.Bundle;

/**
 * The direction the particles move in, stored as "direction" in "predefinedWallpaper", "1" to "8"
 * in the numbering of MyWallpaper's movement switch (each radio button's tag).
 */
public class ParticleMovement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_movement);
        ParticleSettings.setHeader(this, R.id.imgBackMovement);
        ParticleSettings.bindChoice(this, R.id.radioDirection,
                getSharedPreferences("predefinedWallpaper", MODE_PRIVATE), "direction", "1");
    }
}
