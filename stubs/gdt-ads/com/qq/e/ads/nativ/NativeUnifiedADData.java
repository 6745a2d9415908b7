// Plain stand-in for the GDT (Tencent YLH) ad SDK: not the SDK, no network.
// The image is an inline one-pixel PNG (a data URL, so loading it fetches nothing); binding adds
// a small "Ad" mark to the container.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private NativeAdContainer container;
    private View mark;

    NativeUnifiedADData() {
    }

    public String getImgUrl() {
        return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4P4MBAAQxAZjPQvy7AAAAAElFTkSuQmCC";
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickableViews) {
        destroy();
        if (container == null) return;
        TextView mark = new TextView(context);
        mark.setText("Ad");
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(Color.rgb(0x2e, 0x9e, 0x4f));
        mark.setGravity(Gravity.CENTER);
        container.addView(mark, params != null ? params : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        this.container = container;
        this.mark = mark;
    }

    public void resume() {
    }

    public void destroy() {
        if (container != null) container.removeView(mark);
        container = null;
        mark = null;
    }
}
