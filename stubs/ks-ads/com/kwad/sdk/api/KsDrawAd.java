// Plain stand-in for the Kuaishou (KS) ad SDK: not the SDK, no video.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class KsDrawAd {
    KsDrawAd() {
    }

    /** The ad's view: a small orange box with the word "Ad". */
    public View getDrawView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xe8, 0x6a, 0x10));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
