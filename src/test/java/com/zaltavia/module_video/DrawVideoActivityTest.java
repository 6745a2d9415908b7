package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.zaltavia.utils.sp.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DrawVideoActivityTest extends DrawVideoScreenTest {
    /**
     * A round needs complete_count (3) videos of duration_per (15) seconds, each on a page of its own.
     * Without a tap on an ad the finished round waits ("点击下方领奖") and counts no more; a tap lets it
     * claim once the ad is watched: token, then the award, then the coin dialog. A sold-out reload then stops the count.
     */
    @Test
    public void roundCompletesAfterThreeVideosAndClaimsOnceAnAdIsTapped() {
        DrawVideoActivity screen = open("/moduleCoreVideo/DrawVideoActivity", DrawVideoActivity.class);
        waitForPanel(screen);
        assertEquals("3", text(screen, R.id.tv_sum_num));
        watch(14);
        assertEquals("0", text(screen, R.id.tv_current_num));
        watch(1);
        assertEquals("1", text(screen, R.id.tv_current_num));
        assertTrue(shown(screen, R.id.ll_scroll));
        watch(15);
        assertEquals("1", text(screen, R.id.tv_current_num));
        swipeTo(screen, 1);
        assertFalse(shown(screen, R.id.ll_scroll));
        watch(15);
        swipeTo(screen, 2);
        assertTrue(shown(screen, R.id.ll_double1));
        watch(15);
        assertEquals("rw_rrw_w完成，点击下方领奖", text(screen, R.id.tv_tips1));
        swipeTo(screen, 3);
        watch(30);
        assertEquals("3", text(screen, R.id.tv_current_num));
        assertEquals(null, awardDialog());

        tapAd(screen, 3);
        watch(15);
        assertEquals("+100 金币", dialogText(R.id.tv_award_coin));
        assertEquals(100, device().coins);
        soldOutReloadStopsCounting(screen, 4);
    }

    /** With usage access the screen checks each second that it is in front; another screen on top pauses the count. */
    @Test
    public void secondsCountOnlyWhileTheScreenIsInFront() {
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        DrawVideoActivity screen = open("/moduleCoreVideo/DrawVideoActivity", DrawVideoActivity.class);
        waitForPanel(screen);
        ActivityController<VideoTestMainActivity> other = Robolectric.buildActivity(VideoTestMainActivity.class).setup();
        watch(20);
        assertEquals("0", text(screen, R.id.tv_current_num));
        other.pause().stop().destroy();
        watch(16);
        assertEquals("1", text(screen, R.id.tv_current_num));
    }

    /** A draw-ad config without a KS ad opens with the other networks' pages. */
    @Test
    public void opensWithoutAKsAd() {
        SPUtils.getInstance().put("ad_express_draw_new", DRAW_ADS_WITHOUT_KS);
        open("/moduleCoreVideo/DrawVideoActivity", DrawVideoActivity.class);
    }
}
