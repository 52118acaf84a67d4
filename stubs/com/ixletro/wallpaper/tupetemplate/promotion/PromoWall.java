// Stand-in for the cross-promotion wall, an ad surface that is not rebuilt here: a plain screen
// that says what it stands for.
package com.ixletro.wallpaper.tupetemplate.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ixletro.wallpaper.tupetemplate.R;

public class PromoWall extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.promo);
        setContentView(text);
    }
}
