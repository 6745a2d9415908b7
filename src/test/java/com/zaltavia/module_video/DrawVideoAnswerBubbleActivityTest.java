package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DrawVideoAnswerBubbleActivityTest extends DrawVideoScreenTest {
    @Test
    public void roundOfThreeVideosClaimsTheAnswerAward() {
        DrawVideoAnswerBubbleActivity screen = open("/moduleCoreVideo/DrawVideoAnswerActivity", DrawVideoAnswerBubbleActivity.class);
        waitFor(() -> screen.findViewById(R.id.tv_tips1) != null);
        assertEquals("等待计时完成", text(screen, R.id.tv_tips1));
        tapAd(screen, 0);
        watch(15);
        assertEquals("1", text(screen, R.id.tv_current_num));
        swipeTo(screen, 1);
        watch(15);
        swipeTo(screen, 2);
        watch(15);
        assertEquals("+0.10 元", dialogText(R.id.tv_award_money));
        assertEquals(50, device().coins);
    }
}
