// Plain stand-in for the Baidu (Mobads) ad SDK: not the SDK.
package com.baidu.mobads.sdk.api;

public interface NativeResponse {
    void putAdData(String key, Object value);

    void bindPortraitVideoView(FeedPortraitVideoView view);

    void render();
}
