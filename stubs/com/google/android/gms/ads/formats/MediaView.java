// Stand-in for the Google Mobile Ads SDK's native-ad MediaView (no ad SDK is served here): an empty
// frame, which the native_ad layouts hold and no row fills today.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
