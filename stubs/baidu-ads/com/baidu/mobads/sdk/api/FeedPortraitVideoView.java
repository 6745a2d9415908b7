// Plain stand-in for the Baidu (Mobads) ad SDK's portrait video view: not the SDK, plays no video.
// play() shows the bound ad as a small red box with the word "Ad".
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FeedPortraitVideoView extends FrameLayout {
    private XAdNativeResponse ad;

    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public FeedPortraitVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdData(XAdNativeResponse ad) {
        this.ad = ad;
    }

    public void play() {
        removeAllViews();
        if (ad == null) return;
        TextView view = new TextView(getContext());
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xd0, 0x33, 0x33));
        view.setGravity(Gravity.CENTER);
        addView(view);
    }
}
