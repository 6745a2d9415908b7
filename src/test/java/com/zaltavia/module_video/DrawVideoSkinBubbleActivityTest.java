package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltavia.utils.sp.SPUtils;

import java.time.Duration;

import org.junit.Test;

public class DrawVideoSkinBubbleActivityTest extends DrawVideoScreenTest {
    /** The first config greets, counting starts 2 s later; the last video's page pulses the tips; the round claims the skin bubble; a sold-out reload stops the count. */
    @Test
    public void tappedRoundClaimsTheSkinBubbleAward() {
        DrawVideoSkinBubbleActivity screen = open("/moduleCoreVideo/DrawVideoSkinBubbleActivity", DrawVideoSkinBubbleActivity.class);
        waitForPanel(screen);
        assertEquals("恭喜获得看看hb_hhb_b", text(screen, R.id.tv_tips1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapAd(screen, 0);
        watch(15);
        swipeTo(screen, 1);
        watch(15);
        swipeTo(screen, 2);
        assertNotNull(screen.findViewById(R.id.tv_tips1).getAnimation());
        watch(15);
        assertEquals("+80 金币", dialogText(R.id.tv_award_coin));
        assertEquals(80, device().coins);
        soldOutReloadStopsCounting(screen, 3);
    }

    /** With the day's claims used up the ring is hidden and the sold-out tip shows; an ad tap leaves it. */
    @Test
    public void adTapLeavesTheSoldOutTip() {
        claimsToday(20);
        DrawVideoSkinBubbleActivity screen = open("/moduleCoreVideo/DrawVideoSkinBubbleActivity", DrawVideoSkinBubbleActivity.class);
        waitForPanel(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("今日已抢完 请明日再来哟", text(screen, R.id.tv_tips1));
        tapAd(screen, 0);
        assertEquals("今日已抢完 请明日再来哟", text(screen, R.id.tv_tips1));
    }

    /** A draw-ad config without a KS ad opens with the other networks' pages. */
    @Test
    public void opensWithoutAKsAd() {
        SPUtils.getInstance().put("ad_express_draw_new", DRAW_ADS_WITHOUT_KS);
        open("/moduleCoreVideo/DrawVideoSkinBubbleActivity", DrawVideoSkinBubbleActivity.class);
    }
}
