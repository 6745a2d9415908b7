/*
 * Plants claim counts on the backend device through claimsToday, then checks that a resting or
 * sold-out reward config shows its tip in place of the timer and pays nothing.
 */
package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class DrawVideoRewardStatesTest extends DrawVideoScreenTest {
    /** Six claims within the hour make the next round rest (can 3); twenty today sell it out (can 2). No timer counts. */
    @Test
    public void restAndSoldOutConfigsShowTheirTipsInsteadOfTheTimer() {
        // Six claims stamped now all fall within the hour, so the welfare screen opens resting:
        // notes icon shown, progress ring hidden.
        claimsToday(6);
        Activity resting = open("/moduleCoreVideo/DrawVideoAnswerWelfareActivity", DrawVideoAnswerWelfareActivity.class);
        waitForPanel(resting);
        assertEquals("请休息一下再领取", text(resting, R.id.tv_tips1));
        assertTrue(shown(resting, R.id.iv_notes));
        assertFalse(shown(resting, R.id.fl_progress));
        resting.finish();

        // claimsToday replaces the list, so the day now holds twenty claims rather than
        // twenty-six.
        claimsToday(20);
        Activity soldOut = open("/moduleCoreVideo/DrawVideoGromoreActivity", DrawVideoGromoreActivity.class);
        waitForPanel(soldOut);
        assertEquals("今日已抢完 请明日再来哟", text(soldOut, R.id.tv_tips1));
        // Fifteen seconds is one full video, yet the sold-out round must leave the coin total at
        // 0.
        watch(15);
        assertEquals(0, device().coins);
    }
}
