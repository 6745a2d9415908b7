// Plain stand-in for the Kuaishou (KS) ad SDK: not the SDK, no network.
// A draw-ad load answers asynchronously on the main thread with placeholder ads, or with
// onError for a position id that is not positive.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    KsLoadManager() {
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene.posId <= 0) {
                listener.onError(-1, "no position id");
                return;
            }
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                ads.add(new KsDrawAd());
            }
            listener.onDrawAdLoad(ads);
        });
    }
}
