// Plain stand-in for the Baidu (Mobads) ad SDK's portrait video view: not the SDK, plays no video.
// play() shows the ad as a small red box with the word "Ad"; every caller hands the view its ad first.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FeedPortraitVideoView extends FrameLayout {
    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public FeedPortraitVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The placeholder is the same for every ad, so the ad isn't kept. */
    public void setAdData(XAdNativeResponse ad) {
    }

    public void play() {
        removeAllViews();
        TextView view = new TextView(getContext());
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xd0, 0x33, 0x33));
        view.setGravity(Gravity.CENTER);
        addView(view);
    }
}
