// Plain stand-in for the CSJ/Pangle (TT) ad SDK: not the SDK, no network.
// render() reports render success (and the show) asynchronously on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    private View view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(View view, float width, float height) {
        this.view = view;
        this.width = width;
        this.height = height;
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (view == null) {
                listener.onRenderFail(null, "destroyed", -1);
                return;
            }
            listener.onRenderSuccess(view, width, height);
            // Show is reported right after render success here, whether or not the view is on
            // screen, while the SDK reports it only when the ad is actually shown.
            listener.onAdShow(view, 1);
        });
    }

    public void destroy() {
        view = null;
    }
}
