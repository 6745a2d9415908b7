// Plain stand-in for the Baidu (Mobads) ad SDK: not the SDK, no video.
package com.baidu.mobads.sdk.api;

public class XAdNativeResponse implements NativeResponse {
    private FeedPortraitVideoView view;

    XAdNativeResponse() {
    }

    @Override
    public void putAdData(String key, Object value) {
        // The placeholder takes the size of its view.
    }

    @Override
    public void bindPortraitVideoView(FeedPortraitVideoView view) {
        this.view = view;
    }

    @Override
    public void render() {
        if (view == null) return;
        view.setAdData(this);
        view.play();
    }
}
