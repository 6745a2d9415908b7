// Plain stand-in for the Baidu (Mobads) ad SDK: not the SDK, no network.
// A portrait-video load answers asynchronously on the main thread with a placeholder response,
// or with onNativeFail when the ad place id is empty.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public interface PortraitVideoAdListener {
        void onAdClick();

        void onNativeFail(int code, String msg);

        void onNativeLoad(List<NativeResponse> ads);

        void onLpClosed();

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public void loadPortraitVideoAd(RequestParameters parameters, PortraitVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onNativeFail(-1, "no ad place id");
                return;
            }
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new XAdNativeResponse());
            listener.onNativeLoad(ads);
            listener.onVideoDownloadSuccess();
        });
    }
}
