// Plain stand-in for the CSJ/Pangle (TT) ad SDK with GroMore mediation: not the SDK, no network.
// A load answers asynchronously on the main thread with placeholder ads, or with onError when
// the slot has no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, () -> listener.onError(-1, "no code id"), () -> listener.onNativeExpressAdLoad(
                placeholders(slot, view -> new TTNativeExpressAd(view, slot.expressWidth, slot.expressHeight))));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        answer(slot, () -> listener.onError(-1, "no code id"), () -> listener.onDrawFeedAdLoad(placeholders(slot, TTDrawFeedAd::new)));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, () -> listener.onError(-1, "no code id"), () -> listener.onFeedAdLoad(placeholders(slot, TTFeedAd::new)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, () -> listener.onError(-1, "no code id"), () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    /** The slot's count of ads (at least one), each made by {@code ad} around a new placeholder view. */
    private <T> List<T> placeholders(AdSlot slot, Function<View, T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(ad.apply(placeholder(context)));
        }
        return ads;
    }

    private static void answer(AdSlot slot, Runnable error, Runnable load) {
        boolean noCode = slot == null || slot.codeId == null || slot.codeId.isEmpty();
        new Handler(Looper.getMainLooper()).post(noCode ? error : load);
    }

    /** The ad's view: a small blue box with the word "Ad". */
    static View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight(48);
        return view;
    }
}
