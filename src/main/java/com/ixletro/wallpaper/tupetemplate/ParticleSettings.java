/*
 * Screen for particle size, density, speed, rotation and taps, each bound to a key in
 * "customiseWallpaper". bindChoice and bindSwitch first show the stored value or a default, then
 * attach a listener that writes every change at once with apply, so leaving the screen saves
 * nothing further. setHeader and bindChoice are static so that ParticleMovement uses them too.
 */
package com.ixletro.wallpaper.tupetemplate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Size, number and speed of the particles, whether they turn and whether a tap adds one. Each
 * choice is stored in "customiseWallpaper" as MyWallpaper reads it: the chosen radio button's tag
 * (a value of R.string.small ... fast), and "1" or "0" for the two boxes.
 */
public class ParticleSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_settings);
        setHeader(this, R.id.imgBackSettings);

        // The file MyWallpaper reads, so these keys and stored values must stay as it expects
        // them.
        SharedPreferences preferences = getSharedPreferences("customiseWallpaper", MODE_PRIVATE);
        bindChoice(this, R.id.radioSize, preferences, "size", getString(R.string.small));
        bindChoice(this, R.id.radioDensity, preferences, "density", getString(R.string.low));
        bindChoice(this, R.id.radioSpeed, preferences, "speed", getString(R.string.slow));
        bindSwitch(R.id.chkRotation, preferences, "rotation", "0");
        bindSwitch(R.id.chkInteractive, preferences, "interactive", "1");
    }

    /**
     * Sets the header in the app's font and lets the back image close the screen.
     */
    static void setHeader(final Activity activity, int backId) {
        ((TextView) activity.findViewById(R.id.txtHeader)).setTypeface(
                Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.font)));
        activity.findViewById(backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Checks the radio button whose tag is the stored value (or defaultValue), and stores the tag
     * of the one the user checks.
     */
    static void bindChoice(Activity activity, int groupId, final SharedPreferences preferences,
                           final String key, String defaultValue) {
        final RadioGroup group = activity.findViewById(groupId);
        // A stored value that matches no button's tag returns null, and the group is then shown
        // with nothing checked.
        RadioButton stored = group.findViewWithTag(preferences.getString(key, defaultValue));
        // Checking happens before the listener is attached, so showing the stored value writes
        // nothing back.
        if (stored != null)
            stored.setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Stores the tag, not the view id, because the tag is what findViewWithTag matches
                // when the screen opens again.
                preferences.edit().putString(key, String.valueOf(group.findViewById(checkedId).getTag())).apply();
            }
        });
    }

    private void bindSwitch(int checkBoxId, final SharedPreferences preferences, final String key,
                            String defaultValue) {
        CheckBox checkBox = findViewById(checkBoxId);
        // Only the exact text "1" ticks the box; any other stored value shows as off.
        checkBox.setChecked(preferences.getString(key, defaultValue).equals("1"));
        // Attached after setChecked, so showing the stored state does not write it back.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                preferences.edit().putString(key, isChecked ? "1" : "0").apply();
            }
        });
    }
}
