package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DrawVideoGromoreActivityTest extends DrawVideoScreenTest {
    /** Every GroMore video claims by itself once watched, signed with the ad's eCPM; the swipe hint follows. */
    @Test
    public void eachWatchedVideoClaimsItsAward() {
        DrawVideoGromoreActivity screen = open("/moduleCoreVideo/DrawVideoGromoreActivity", DrawVideoGromoreActivity.class);
        waitForPanel(screen);
        watch(15);
        assertEquals("+100 金币", dialogText(R.id.tv_award_coin));
        assertEquals(100, device().coins);
        assertTrue(shown(screen, R.id.ll_scroll));
    }
}
