package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltavia.utils.sp.SPUtils;

import org.junit.Test;

public class DrawVideoAnswerWelfareActivityTest extends DrawVideoScreenTest {
    /** A tapped round claims the coin-only answer award; a sold-out reload then stops the count. */
    @Test
    public void tappedRoundClaimsTheCoinOnlyAnswerAward() {
        DrawVideoAnswerWelfareActivity screen = open("/moduleCoreVideo/DrawVideoAnswerWelfareActivity", DrawVideoAnswerWelfareActivity.class);
        waitForPanel(screen);
        tapAd(screen, 0);
        watch(15);
        swipeTo(screen, 1);
        watch(15);
        swipeTo(screen, 2);
        watch(15);
        assertEquals("+50 金币", dialogText(R.id.tv_award_coin));
        assertFalse(awardDialog().findViewById(R.id.tv_award_money).isShown());
        assertEquals(50, device().coins);
        soldOutReloadStopsCounting(screen, 3);
    }

    /** A draw-ad config without a KS ad opens with the other networks' pages. */
    @Test
    public void opensWithoutAKsAd() {
        SPUtils.getInstance().put("ad_express_draw_new", DRAW_ADS_WITHOUT_KS);
        open("/moduleCoreVideo/DrawVideoAnswerWelfareActivity", DrawVideoAnswerWelfareActivity.class);
    }
}
