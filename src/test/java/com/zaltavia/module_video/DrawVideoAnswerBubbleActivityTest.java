package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.zaltavia.utils.sp.SPUtils;

import org.junit.Test;

public class DrawVideoAnswerBubbleActivityTest extends DrawVideoScreenTest {
    /** Tapping an ad before the round ends claims the answer award (money and coins) as it completes; pulling up loads more pages; a sold-out reload stops the count. */
    @Test
    public void tappedRoundClaimsTheAnswerAwardAndPullingUpLoadsMore() {
        DrawVideoAnswerBubbleActivity screen = open("/moduleCoreVideo/DrawVideoAnswerActivity", DrawVideoAnswerBubbleActivity.class);
        waitFor(() -> pager(screen).getAdapter().getItemCount() == 5);
        waitForPanel(screen);
        assertEquals("等待计时完成", text(screen, R.id.tv_tips1));
        tapAd(screen, 0);
        watch(15);
        swipeTo(screen, 1);
        watch(15);
        swipeTo(screen, 2);
        watch(15);
        assertEquals("+0.10 元", dialogText(R.id.tv_award_money));
        assertEquals("+50 金币", dialogText(R.id.tv_award_coin));
        assertEquals(50, device().coins);
        assertTrue(shown(screen, R.id.ll_scroll));

        ((SmartRefreshLayout) screen.findViewById(R.id.refresh)).autoLoadMore();
        waitFor(() -> pager(screen).getAdapter().getItemCount() == 10);
        soldOutReloadStopsCounting(screen, 3);
    }

    /** A draw-ad config without a KS ad opens with the other networks' pages. */
    @Test
    public void opensWithoutAKsAd() {
        SPUtils.getInstance().put("ad_express_draw_new", DRAW_ADS_WITHOUT_KS);
        open("/moduleCoreVideo/DrawVideoAnswerActivity", DrawVideoAnswerBubbleActivity.class);
    }
}
