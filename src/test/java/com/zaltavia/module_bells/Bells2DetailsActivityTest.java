/*
 * Drives the reward ring detail screen under Robolectric against a local test server. Each test
 * opens the screen and waits until a media player exists and the award label has text, then checks
 * pause and resume, the claim countdown, the coin reward dialog, the ad-backed claim or the daily
 * limit. Coins and per-device vars are read and seeded through server.device, keyed by the device
 * id. Screens are closed before the server is stopped after each test.
 */
package com.zaltavia.module_bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.zaltavia.utils.DeviceIdUtils;
import com.zaltavia.utils.sp.SPUtils;
import java.time.Duration;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Bells2DetailsActivityTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0).useForApp();
        Bells.playableRings(20000);
    }

    @After
    public void stop() {
        Bells.closeAll();
        server.stop();
    }

    private Bells2DetailsActivity open() throws Exception {
        Bells2DetailsActivity activity = Bells.open(Bells2DetailsActivity.class, null);
        TextView award = activity.findViewById(R.id.tv_acquire_award);
        // Both conditions must hold before returning, so every test starts with a ring loaded and
        // the reward state already shown on the label.
        Bells.waitFor(() -> !Bells.players.isEmpty() && award.getText().length() > 0);
        return activity;
    }

    private TextView waitForCountdown(Bells2DetailsActivity activity) {
        TextView award = activity.findViewById(R.id.tv_acquire_award);
        // The countdown label is the claim text plus 15 or 14 seconds and a trailing "s"; the
        // regex accepts either so one tick that already ran does not fail the check.
        assertTrue(award.getText().toString().matches("领取jl_jjl_l1[45]s"));
        assertFalse(award.isClickable());
        // Sixteen seconds of main looper time runs past a 15-second countdown, after which the
        // label loses its seconds suffix and becomes clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("领取jl_jjl_l", award.getText().toString());
        assertTrue(award.isClickable());
        return award;
    }

    @Test
    public void playsARingPausesAndResumes() throws Exception {
        Bells2DetailsActivity activity = open();
        assertTrue(((TextView) activity.findViewById(R.id.tv_detail_sing_name)).getText().length() > 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
        assertTrue(activity.isPlaying());
        Bells.waitFor(() -> activity.getProgress() > 0);

        activity.findViewById(R.id.iv_detail_play).performClick();
        // Pausing leaves this player in END (released), not paused, so resuming cannot restart
        // that same player; the progress read right after is the baseline for the resume check.
        assertEquals(ShadowMediaPlayer.State.END, Bells.lastPlayer().getState());
        assertFalse(activity.isPlaying());
        int stoppedAt = activity.getProgress();

        activity.findViewById(R.id.iv_detail_play).performClick();
        // Idling runs the work the click posted, so the state check sees the started player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
        assertTrue(activity.isPlaying());
        // the time counts on from where it stopped
        Bells.waitFor(() -> activity.getProgress() != stoppedAt);
        // Progress must grow past the paused value rather than restart from 0; for example, paused
        // at 3 it must reach 4 or more.
        assertTrue(activity.getProgress() > stoppedAt);
    }

    @Test
    public void countsDownThenClaimsTheCoinsFromTheServer() throws Exception {
        Bells2DetailsActivity activity = open();
        // Clicking the label once the countdown is over makes the claim; the dialog text and the
        // server's coin count for this device must both show 50.
        waitForCountdown(activity).performClick();
        Bells.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得50金币", ((TextView) dialog.findViewById(R.id.coin_reward_text)).getText().toString());
        assertEquals(50, server.device(DeviceIdUtils.getDeviceId()).coins);

        dialog.findViewById(R.id.coin_reward_ok).performClick();
        // Dismissing the dialog starts a new countdown, so the label goes back to 15 or 14
        // seconds.
        Bells.waitFor(() -> activity.<TextView>findViewById(R.id.tv_acquire_award).getText().toString().matches("领取jl_jjl_l1[45]s"));
    }

    @Test
    public void rewardVideoPaysThroughItsEcpmAndTheAdShows() throws Exception {
        // The saved ad config lists style 35 with two ad codes; it and the server var are set
        // before open so they are in place when the screen loads, and the claim must still credit
        // 50 coins.
        SPUtils.getInstance().put("ad_express_dialog_new", "{\"styles\":[{\"style_id\":\"35\",\"ads\":["
                + "{\"ad_id\":\"1\",\"code\":\"csj-35\"},{\"ad_id\":\"2\",\"code\":\"gdt-35\"}]}]}");
        server.device(DeviceIdUtils.getDeviceId()).vars.put("skinAdditionType", 1);
        Bells2DetailsActivity activity = open();
        Bells.waitFor(() -> activity.findViewById(R.id.container).getVisibility() == View.VISIBLE);

        waitForCountdown(activity).performClick();
        Bells.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(50, server.device(DeviceIdUtils.getDeviceId()).coins);
    }

    @Test
    public void noMoreClaimsTodayShowsSo() throws Exception {
        // The per-day claim counter is keyed by "skinClaims:reward:" plus today's date; seeding it
        // with 10 before opening makes the label show the sold-out text instead of a countdown.
        server.device(DeviceIdUtils.getDeviceId()).vars.put("skinClaims:reward:" + LocalDate.now(), 10);
        Bells2DetailsActivity activity = open();
        assertEquals("今日已领完，请明日再来", activity.<TextView>findViewById(R.id.tv_acquire_award).getText().toString());
    }
}
