// Stand-in for the Google Mobile Ads SDK, which can't be had here: a banner slot shown as a plain grey box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Empty; the SDK's loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
