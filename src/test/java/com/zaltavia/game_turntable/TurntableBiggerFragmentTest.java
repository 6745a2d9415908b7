/*
 * Tests the turntable screen against the StandInServer provided by WithBackend. Each test writes a
 * turntable.json to a temp directory and puts that path in the server.data property. The file
 * holds a daily count of 3, rule text, a mystery reward of 0.2 and weighted prizes. The screen is
 * opened through its ARouter route and awaited until the loading view is gone. Spins start by
 * click or by the auto checkbox, time moves with advance, and results are read from the latest
 * showing dialog, the spin counter and the device's balance on the server.
 */
package com.zaltavia.game_turntable;

import static com.zaltavia.others.OthersTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltavia.game_turntable.data.TurntableVirtualAwardManager;
import com.zaltavia.others.OthersTestSupport;
import com.zaltavia.utils.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TurntableBiggerFragmentTest extends OthersTestSupport.WithBackend {
    /** The wheel's parts served to this test: "id:amount:rate" each. */
    private static void wheel(String... parts) throws Exception {
        // Each part becomes one JSON object, with a comma before all but the first. For example,
        // "2:1:2" gives {"id":2,"amount":"1","rate":"2"}, so amount and rate are sent as strings.
        StringBuilder rate = new StringBuilder();
        for (String part : parts) {
            String[] p = part.split(":");
            rate.append(rate.length() == 0 ? "" : ",").append(String.format("{\"id\":%s,\"amount\":\"%s\",\"rate\":\"%s\"}", p[0], p[1], p[2]));
        }
        File dir = Files.createTempDirectory("wheel").toFile();
        Files.write(new File(dir, "turntable.json").toPath(), ("{\"daily_count\":3,\"content\":\"规则\",\"mystery_reward\":\"0.2\",\"rate\":["
                + rate + "]}").getBytes(StandardCharsets.UTF_8));
        // This is set before openWheel, so the screen's request is served this wheel.
        System.setProperty("server.data", dir.getPath());
    }

    /** Opens the wheel's screen the way the cookbook and video pages do, through its route. */
    private static Activity openWheel() {
        // The route's start is recorded on the application's shadow; the intent is taken from
        // there and built into the activity, so extras set by the route arrive.
        ARouter.getInstance().build("/moduleGameTurntable/TurntableMainActivity").navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(TurntableMainActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return activity;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog holding [textId] and returns it. */
    private static Dialog dialogWith(int textId) {
        // An earlier dialog can still be the latest one, so the wait also requires it to be
        // showing and to hold textId.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(textId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadsSpinsRulesBannerAndWinnersTicker() throws Exception {
        wheel("1:0.5:1");
        // Auto spin is off, so no spin starts by itself while the loaded screen is checked.
        SPUtils.getInstance().put("key_turntable_auto", false);
        Activity a = openWheel();
        assertEquals("3", text(a, R.id.turntable_num));
        assertEquals("规则", text(a, R.id.ruleHint1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.back).getVisibility());
        assertFalse(((CheckBox) a.findViewById(R.id.ck_box)).isChecked());
        waitUntil(() -> a.findViewById(R.id.fl_banner).getVisibility() == View.VISIBLE);
        TextSwitcher ticker = a.findViewById(R.id.award_users);
        waitUntil(() -> ((TextView) ticker.getCurrentView()).length() > 0);
        TurntableVirtualAwardManager.VirtualAward first = TurntableVirtualAwardManager.getAwardList().get(0);
        assertEquals("恭喜 " + first.getName() + " 抽中 " + first.getGoodName(), ((TextView) ticker.getCurrentView()).getText().toString());
    }

    @Test
    public void manualSpinPicksByWeightAndFinishesOnTheServer() throws Exception {
        // Prize 1 has rate 0, so the spin can only land on prize 2, worth 1.
        wheel("1:0.5:0", "2:1:2");
        SPUtils.getInstance().put("key_turntable_auto", false);
        Activity a = openWheel();
        a.findViewById(R.id.turntable_start).performClick();
        // 3.1 s of looper time lets the spin finish before the award dialog is awaited.
        advance(3100);
        Dialog award = dialogWith(R.id.tv_award_amount);
        assertEquals("1元", text(award, R.id.tv_award_amount));
        award.findViewById(R.id.btn_award_get).performClick();
        Dialog reward = dialogWith(R.id.tv_reward_amount);
        assertEquals("1元", text(reward, R.id.tv_reward_amount));
        reward.findViewById(R.id.btn_reward_close).performClick();
        // Closing the reward drops the count from 3 to 2, and the server has credited 1.0.
        assertEquals("2", text(a, R.id.turntable_num));
        assertEquals(1.0, device().balance, 1e-9);
        // Clicking the checkbox turns auto spin on and stores it under key_turntable_auto.
        a.findViewById(R.id.ck_box).performClick();
        assertTrue(SPUtils.getInstance().get("key_turntable_auto", false));
    }

    @Test
    public void autoSpinDoublesThePrizeAfterAVideo() throws Exception {
        wheel("1:0.5:1");
        // key_turntable_auto is not set here, so the checkbox starts checked and a spin starts by
        // itself.
        Activity a = openWheel();
        assertTrue(((CheckBox) a.findViewById(R.id.ck_box)).isChecked());
        advance(3100);
        // The doubled reward is 1 for a 0.5 prize, as both the reward dialog and the balance show.
        dialogWith(R.id.tv_award_amount).findViewById(R.id.btn_award_double).performClick();
        Dialog reward = dialogWith(R.id.tv_reward_amount);
        assertEquals("1元", text(reward, R.id.tv_reward_amount));
        assertEquals(1.0, device().balance, 1e-9);
    }

    @Test
    public void mysteryPrizePlaysTheAnimationThenAVideo() throws Exception {
        // The only prize, id 3 with amount 0, takes the mystery path. The fl_svg animation plays,
        // then the reward is the file's mystery_reward of 0.2.
        wheel("3:0:1");
        Activity a = openWheel();
        waitUntil(() -> a.findViewById(R.id.fl_svg).getVisibility() == View.VISIBLE);
        advance(1500);
        Dialog reward = dialogWith(R.id.tv_reward_amount);
        assertEquals(View.GONE, a.findViewById(R.id.fl_svg).getVisibility());
        assertEquals("0.2元", text(reward, R.id.tv_reward_amount));
        reward.findViewById(R.id.btn_reward_close).performClick();
        assertEquals("2", text(a, R.id.turntable_num));
    }

    @Test
    public void noSpinsLeftStopsManualAndAutomaticSpins() throws Exception {
        wheel("1:0.5:1");
        // Today's date with turntable_left 0 makes the server report no spins left, so the counter
        // shows 0.
        device().vars.put("turntable_day", LocalDate.now().toString());
        device().vars.put("turntable_left", 0);
        Activity a = openWheel();
        assertEquals("0", text(a, R.id.turntable_num));
        advance(3100);
        // With no spins left, the automatic spin shows no award dialog.
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.turntable_start).performClick();
        assertEquals("今日次数已用完，请明天再来！", ShadowToast.getTextOfLatestToast());
        advance(3100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingBeforeTheWheelLoadsIsQuiet() throws Exception {
        wheel("1:0.5:1");
        // The activity is destroyed straight after setup, before the wheel's replies arrive;
        // whatever repliesAfter records around this block must stay empty after 3.1 s.
        List<Throwable> errors = OthersTestSupport.repliesAfter(() -> {
            ARouter.getInstance().build("/moduleGameTurntable/TurntableMainActivity").navigation(RuntimeEnvironment.getApplication());
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(TurntableMainActivity.class, intent).setup().pause().stop().destroy();
        });
        advance(3100);
        assertEquals(Collections.emptyList(), errors);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
