/*
 * Tests the sleep picture tab end to end against the backend that OthersTestSupport.WithBackend
 * provides. Each test opens the tab through its route and the show helper, then drives the main
 * looper with waitUntil and idleFor until the screen reaches the expected state. The claim helper
 * waits out the award countdown and returns the coin dialog that the first two tests check. Before
 * each test the dialog ad config is written to SPUtils, and after each test the RxJava scheduler
 * hooks are reset, because one test swaps in a virtual clock.
 */
package com.zaltavia.module_sleep;

import static com.zaltavia.others.OthersTestSupport.show;
import static com.zaltavia.others.OthersTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltavia.others.OthersTestSupport;
import com.zaltavia.utils.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.base.frame.common.provider.SleepPage;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class SleepPictureFragmentTest extends OthersTestSupport.WithBackend {
    /**
     * Style 35 with two ads; the %s is the second ad's code, filled in by String.format. Each test
     * starts with "gdt-35", and the refresh test later stores an empty code.
     */
    private static final String AD_CONFIG = "{\"styles\":[{\"style_id\":\"35\",\"ads\":[{\"ad_id\":\"1\",\"code\":\"csj-35\"},"
            + "{\"ad_id\":\"2\",\"code\":\"%s\"}]}]}";

    @Before
    public void configureDialogAds() {
        // Stored before any test opens the tab, so the tab finds this config when it loads its ad.
        SPUtils.getInstance().put("ad_express_dialog_new", String.format(AD_CONFIG, "gdt-35"));
    }

    @After
    public void resetSchedulers() {
        // Clears the computation-scheduler handler that the native-ad test installs, so its
        // TestScheduler does not carry into later tests.
        RxJavaPlugins.reset();
    }

    private static Fragment openTab() {
        // The cast holds only while the route's provider is a SleepPage; show then hosts the
        // fragment it hands out.
        SleepPage page = (SleepPage) ARouter.getInstance().build("/moduleSleep/SleepPictureFragment").navigation();
        return show(page.getFragment());
    }

    /**
     * T is inferred from the caller's variable, so a wrong type fails with ClassCastException at
     * the call site.
     */
    private static <T extends View> T view(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    /** Waits out the claim countdown, claims, and returns the coin dialog. */
    private static Dialog claim(Fragment page) {
        TextView award = view(page, R.id.tv_acquire_award);
        // A label ending in "s" means the countdown is running and showing its seconds.
        waitUntil(() -> award.getText().toString().endsWith("s"));
        // Sixteen seconds on the looper clock is one more than the 15 s countdown, so the label
        // must have switched to its claim text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("领取jl_jjl_l", award.getText().toString());
        award.performClick();
        // Waits for a dialog holding coin_reward_text, so another dialog shown first does not pass
        // the check.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.coin_reward_text) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsThePicturesAndPaysTheCoinsAfterTheCountdown() {
        Fragment page = openTab();
        // The banner's first child is its ViewPager; a count of 3 means all three pictures have
        // arrived.
        ViewPager pager = (ViewPager) ((ViewGroup) view(page, R.id.xbanner)).getChildAt(0);
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        Dialog coins = claim(page);
        assertEquals("恭喜获得50金币", ((TextView) coins.findViewById(R.id.coin_reward_text)).getText().toString());
        // The backend's record for this device must have been credited the same 50 coins the
        // dialog reports.
        assertEquals(50, device().coins);
        // From here a frame takes no time on the clock, so the new countdown's first tick reads its full 15 s.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Dismissing the coin dialog starts the next countdown.
        coins.findViewById(R.id.coin_reward_ok).performClick();
        TextView award = view(page, R.id.tv_acquire_award);
        waitUntil(() -> award.getText().toString().endsWith("15s"));
    }

    @Test
    public void aVideoComesBeforeTheCoinsWhenTheConfigSaysSo() {
        // With this backend flag a video plays before the coins, yet the claim must still end in
        // the same 50-coin dialog and credit.
        device().vars.put("skinAdditionType", 1);
        Dialog coins = claim(openTab());
        assertEquals("恭喜获得50金币", ((TextView) coins.findViewById(R.id.coin_reward_text)).getText().toString());
        assertEquals(50, device().coins);
    }

    @Test
    public void noClaimsLeftTodayIsShown() {
        // The key carries today's date from LocalDate.now(), so ten claims recorded for today
        // leave none, and the tab shows the used-up message instead of a countdown.
        device().vars.put("skinClaims:reward:" + LocalDate.now(), 10);
        TextView award = view(openTab(), R.id.tv_acquire_award);
        waitUntil(() -> "今日已领完，请明日再来".equals(award.getText().toString()));
    }

    @Test
    public void theNativeAdRefreshesEveryTenSecondsAndHidesWithItsCloseButton() {
        TestScheduler clock = new TestScheduler();
        // Installed before the tab opens, so its ten-second refresh timer subscribes on this clock
        // and only moves when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Fragment page = openTab();
        View ad = view(page, R.id.container);
        View close = view(page, R.id.iv_close);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE && close.getVisibility() == View.VISIBLE);
        close.performClick();
        // The close button hides the ad at once, with no wait.
        assertEquals(View.GONE, ad.getVisibility());
        // One refresh period later the ad and its close button must be back.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE && close.getVisibility() == View.VISIBLE);
        // An empty second-ad code makes the next refresh leave both the container and the close
        // button hidden.
        SPUtils.getInstance().put("ad_express_dialog_new", String.format(AD_CONFIG, ""));
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        waitUntil(() -> ad.getVisibility() == View.GONE);
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void leavingBeforeTheRepliesAndTheAdArriveIsQuiet() {
        // The fragment is added and removed at once, so backend replies and the ad arrive after
        // its view is gone; repliesAfter returns the errors gathered meanwhile, and the test
        // expects none.
        List<Throwable> errors = OthersTestSupport.repliesAfter(() -> {
            Fragment page = ((SleepPage) ARouter.getInstance().build("/moduleSleep/SleepPictureFragment").navigation()).getFragment();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // A host built here, with commitNow, makes the add and the remove synchronous, so the
            // removal lands before any reply.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        });
        assertEquals(Collections.emptyList(), errors);
    }
}
