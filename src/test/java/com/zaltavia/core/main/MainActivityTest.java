/*
 * Exercises the home shell under Robolectric, with a StandInServer started before each test and
 * stopped after it. The launcher tests follow LucencyActivity through sign-in to the intent it
 * starts. The other tests store a navigation config through home, put test pages into
 * MainActivity's page fields, then drive the activity's controller. Tabs are read from
 * FreedomBottomLinearLayout's children in config order, and events are posted on the default
 * EventBus. Results are checked on fragments, dialogs, toasts, logs, SPUtils keys and the server
 * device's vars, pumped by idle and waitUntil because server replies arrive from other threads.
 */
package com.zaltavia.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltavia.core.main.view.FreedomBottomLinearLayout;
import com.zaltavia.frame.api.http.TokenManager;
import com.zaltavia.frame.common.event.EventMessage;
import com.zaltavia.others.OthersTestSupport;
import com.zaltavia.utils.DeviceIdUtils;
import com.zaltavia.utils.sp.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.base.config.constant.menu.MenuId;
import app.base.config.constant.withdraw.WithdrawHelper;
import app.base.frame.common.provider.JokePage;
import app.base.frame.common.provider.MinePage;
import app.base.frame.common.provider.NewsPage;
import app.base.module.provider.OperationPage;
import server.StandInServer;

/** The home shell's jobs, started by the launcher or built on a stored navigation config, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every controller a test starts is added here so that stopAll can tear it down after the
     * test.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private StandInServer server;
    private StandInServer.Device device;
    /**
     * pages() hands out news and joke, so tests check their visibility directly; news also fills
     * the earn-page slot, so a MAKE_MONEY_ZB tab shows it.
     */
    private final Fragment news = new Fragment(R.layout.activity_lucency);
    private final Fragment joke = new Fragment(R.layout.activity_lucency);

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0).useForApp();
        // The server's record for this device id: tests seed its balance and vars before the shell
        // starts and read vars back afterwards.
        device = server.device(DeviceIdUtils.getDeviceId());
    }

    @After
    public void stopAll() {
        // Controllers are torn down before the server stops, so the activities make no calls to a
        // closed server.
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void launcherSignsInKeepsTheStartConfigAndOpensTheHomeShell() throws Exception {
        // setup runs create, start and resume; the launcher then signs in and finishes itself
        // after starting the next screen.
        LucencyActivity launcher = Robolectric.buildActivity(LucencyActivity.class).setup().get();
        waitUntil(launcher::isFinishing);
        assertEquals(device.userId, TokenManager.getUseID());
        assertEquals(device.token, TokenManager.getToken());
        SPUtils sp = SPUtils.getInstance();
        // The stored start config is JSON text; only the style ids sent by the server are checked,
        // not the whole string.
        assertTrue(sp.get("ad_express_draw_new", "").contains("\"style_id\":\"42\""));
        assertTrue(sp.get("ad_express_dialog_new", "").contains("\"style_id\":\"35\""));
        assertEquals(1, (int) sp.get("key_welfare_from", 0));
        assertFalse(sp.get("is_skin", true));

        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The shell is built from the exact intent the launcher started, so any extras it set
        // reach MainActivity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        started.add(c);
        FreedomBottomLinearLayout bar = c.get().findViewById(R.id.cp_navigation);
        assertEquals(MenuId.CP_1.id, bar.getItems().get(0).getMaster_id());
        // The first tab becomes selected some time after setup, so the test waits for it instead
        // of asserting at once.
        waitUntil(() -> bar.getChildAt(0).isSelected());
        assertEquals("菜谱", ((TextView) bar.getChildAt(0).findViewById(R.id.tv_navigation_title)).getText().toString());
    }

    @Test
    public void aFailedStartCallIsToldAndTheHomeShellOpensWithWhatWasKept() throws Exception {
        // Every /config/app call fails with status 500 and message busy; the launcher is expected
        // to show that message as a toast.
        server.post("/config/app", call -> {
            throw new StandInServer.ApiError(500, "busy");
        });
        LucencyActivity launcher = Robolectric.buildActivity(LucencyActivity.class).setup().get();
        waitUntil(launcher::isFinishing);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        // After the failure, KEY_NAVIGATION still holds items with a master_id, and the launcher
        // still goes on to MainActivity.
        assertTrue(SPUtils.getInstance().get(FreedomBottomLinearLayout.KEY_NAVIGATION, "").contains("master_id"));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsSwitchPagesReportThemSetTheStatusBarAndRecordTaskTabs() throws Exception {
        // The third tab has status 2 and salve_id 9, the task form: tapping it records task 9 on
        // the server instead of switching pages.
        MainActivity main = home(1, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0), item(2, MenuId.JOKE_1, 1, 0),
                item(3, MenuId.VIDEO_FULL_SCREEN_VERTICAL_1, 2, 9)).get();
        View bar = main.findViewById(R.id.cp_navigation);
        waitUntil(news::isVisible);

        ((FreedomBottomLinearLayout) bar).getChildAt(1).performClick();
        idle();
        assertTrue(joke.isVisible());
        assertTrue(news.isHidden());
        // The tap is reported under the StatisticsReporter log tag; the message must match
        // exactly, tab title and page id included.
        assertTrue(ShadowLog.getLogsForTag("StatisticsReporter").stream()
                .anyMatch(l -> l.msg.equals("点击主页面\"段子\",页面ID\"" + MenuId.JOKE_1.id + "\"；")));
        // The joke page sets a light status bar; the task tab tapped next clears it while joke
        // stays on screen.
        assertTrue(lightStatusBar(main));

        ((FreedomBottomLinearLayout) bar).getChildAt(2).performClick();
        // task_records appears once the server has handled the shell's report of the tab's
        // salve_id, so the wait also covers the reply.
        waitUntil(() -> device.vars.containsKey("task_records"));
        assertEquals(Collections.singletonList(9), device.vars.get("task_records"));
        assertTrue(joke.isVisible());
        assertFalse(lightStatusBar(main));
    }

    @Test
    public void tabsWithoutAPageKeepTheTabsAfterThemOnTheirPages() throws Exception {
        // Tab 2 is a task tab and tab 3 is BIBLE_2, which pages() gives no page. Tapping tab 3
        // hides news, and JOKE_1 at index 3 still opens joke, so tabs without a page do not push
        // later tabs onto the wrong fragment.
        FreedomBottomLinearLayout bar = home(1, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0), item(2, MenuId.TASK_CENTER_1, 2, 5),
                item(3, MenuId.BIBLE_2, 1, 0), item(4, MenuId.JOKE_1, 1, 0)).get().findViewById(R.id.cp_navigation);
        waitUntil(news::isVisible);
        bar.getChildAt(2).performClick();
        idle();
        assertTrue(news.isHidden());
        bar.getChildAt(3).performClick();
        idle();
        assertTrue(joke.isVisible());
    }

    @Test
    public void theGbaoChannelShowsItsPageOnBothTabs() throws Exception {
        // Under this channel ANSWER tabs use answerGFragment. Each getFragment call makes and
        // records a new fragment, so made.get(0) and made.get(1) are the first and second tab's
        // pages.
        OthersTestSupport.setChannel("gbao");
        List<Fragment> made = new ArrayList<>();
        FreedomBottomLinearLayout bar = home(1, main -> main.answerGFragment = new MinePage() {
            public Fragment getFragment() {
                made.add(new Fragment(R.layout.activity_lucency));
                return made.get(made.size() - 1);
            }

            public void init(Context context) {
            }
        }, item(1, MenuId.ANSWER, 1, 0), item(2, MenuId.ANSWER, 1, 0)).get().findViewById(R.id.cp_navigation);
        waitUntil(() -> made.get(0).isVisible());
        bar.getChildAt(1).performClick();
        idle();
        assertTrue(made.get(1).isVisible());
        assertTrue(made.get(0).isHidden());
    }

    @Test
    public void theFirstTabIsTheStoredFirstOpenOne() throws Exception {
        // firstOpen 2 selects the second tab at start; news is never added because its tab was
        // never opened.
        FreedomBottomLinearLayout bar = home(2, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0), item(2, MenuId.JOKE_1, 1, 0))
                .get().findViewById(R.id.cp_navigation);
        waitUntil(joke::isVisible);
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(news.isAdded());
    }

    @Test
    public void aNewerReleaseShowsTheUpdateDialog() throws Exception {
        // /config/version answers version_number 2, which the shell takes as a newer release; the
        // first page still shows after the dialog.
        server.post("/config/version", call -> StandInServer.busData(Collections.singletonMap("version_number", 2)));
        home(1, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_title);
        assertEquals("发现新版本", title.getText().toString());
        waitUntil(news::isVisible);
    }

    @Test
    public void event1004ShowsTheBannerOfMoneyNotYetWithdrawn() throws Exception {
        // A balance of 1.5 must appear as 1.50 in the tips, two decimals.
        device.balance = 1.5;
        MainActivity main = home(1, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0)).get();
        View banner = main.findViewById(R.id.ll_dialog_withdraw);
        TextView tips = main.findViewById(R.id.tv_dialog_tips);
        EventBus.getDefault().post(new EventMessage<>(1004));
        waitUntil(() -> tips.getText().toString().contains("1.50"));
        // idleFor moves the looper clock: the banner is still shown at 100 ms and has hidden
        // itself by 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, banner.getVisibility());

        // With a zero balance, a second 1004 event hides a banner that was forced visible.
        device.balance = 0;
        banner.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new EventMessage<>(1004));
        waitUntil(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void aLaterResumeOffersTheGoWithdrawDialogOncePerBalance() throws Exception {
        device.balance = 0.8;
        ActivityController<MainActivity> c = home(1, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0));
        waitUntil(news::isVisible);
        // The first resume offers no dialog; only a later pause and resume does.
        assertEquals(null, ShadowDialog.getLatestDialog());
        c.pause().resume();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered.findViewById(R.id.btn_go_withdraw) != null);
        offered.dismiss();
        // With the balance unchanged, a second resume makes no new dialog: after settle, the
        // latest dialog is still the dismissed one.
        c.pause().resume();
        settle();
        assertEquals(offered, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theEarnPageOnANewDayAsksTheIndexAndShowsTheWithdrawDialog() throws Exception {
        // Both vars are set on the server's device record before the shell starts. With no stored
        // day, opening the earn page shows WithdrawHelper's dialog for 2.00 and stores today under
        // key_zb_vip_day.
        device.vars.put("package_offered", true);
        device.balance = 2;
        home(1, pages(), item(1, MenuId.MAKE_MONEY_ZB, 1, 0));
        waitUntil(() -> WithdrawHelper.INSTANCE.getDialog() != null && WithdrawHelper.INSTANCE.getDialog().isShowing());
        TextView amount = WithdrawHelper.INSTANCE.getDialog().findViewById(R.id.tv_withdraw_amount);
        assertTrue(amount.getText().toString().contains("2.00"));
        assertEquals(today(), SPUtils.getInstance().get("key_zb_vip_day", ""));
    }

    @Test
    public void theEarnPageOnTheSameDayWithNothingToWithdrawLeavesTheApp() throws Exception {
        device.vars.put("package_offered", true);
        // The stored day already equals today and no balance is seeded, so the earn page finishes
        // the shell instead of showing a dialog.
        SPUtils.getInstance().put("key_zb_vip_day", today());
        MainActivity main = home(1, pages(), item(1, MenuId.MAKE_MONEY_ZB, 1, 0)).get();
        waitUntil(main::isFinishing);
    }

    @Test
    public void eventsSelectTheirTabs() throws Exception {
        // Each row pairs an event code with the tab it must select; row i becomes tab i.
        Object[][] table = {{3000, MenuId.PERSONAL_CENTER_1}, {6014, MenuId.SEARCH_TOGETHER}, {12001, MenuId.INVITATION},
                {12002, MenuId.SKIN_INVITATION1}, {12003, MenuId.SKIN_INVITATION2}, {12004, MenuId.SKIN_INVITATION3},
                {12005, MenuId.SKIN_INVITATION4}, {12006, MenuId.ANSWER_SKIN_RANK}, {13001, MenuId.ZB_LOBBY_MARKET},
                {13002, MenuId.ZB_MAIN_MARKET}, {13003, MenuId.GAME_CENTER_API}, {14001, MenuId.ZJZ_ORDER},
                {15002, MenuId.SCAN_DOCUMENT}, {16001, MenuId.SKIN4_BELLS_MAIN}, {16002, MenuId.SKIN4_BELLS_CHALLENGE},
                {16003, MenuId.SKIN4_PART_TIME_INFORMATION}, {12007, MenuId.MDR_INVITE}, {12008, MenuId.YW_INVITE},
                {5001, MenuId.GAME_CENTER_API_NEW}, {17002, MenuId.OPERATION_HOME}, {17006, MenuId.OPERATION_HOME_SKIN},
                {17008, MenuId.OPERATION_HOME_SKIN2}, {17010, MenuId.OPERATION_HOME_SKIN2_2}, {17011, MenuId.OPERATION_HOME_SKIN5},
                {17012, MenuId.OPERATION_HOME_SKIN6}, {17013, MenuId.OPERATION_HOME_SKIN3}, {17014, MenuId.OPERATION_HOME_SKIN4},
                {17015, MenuId.OPERATION_HOME_SKIN7}, {17016, MenuId.OPERATION_HOME_SKIN8}, {17017, MenuId.OPERATION_HOME_SKIN9},
                {17018, MenuId.OPERATION_HOME_SKIN10}, {17019, MenuId.OPERATION_HOME_SKIN11}, {17020, MenuId.RECHARGE_MAIN},
                {17025, MenuId.RECHARGE_MAIN2}, {17027, MenuId.RECHARGE_MAIN3}, {17024, MenuId.WIFI1_MAIN},
                {17022, MenuId.WIFI1_WLCS}, {17023, MenuId.WIFI1_HD}, {17009, MenuId.OPERATION_HOME_MARKET},
                {17004, MenuId.OPERATION_SIGN_PACKAGE},
                // Task tabs (status 2) switch no page: the video one, and those MainActivity gives no page at all.
                {2001, MenuId.VIDEO_FULL_SCREEN_VERTICAL_1}, {3001, MenuId.TASK_CENTER_1}, {6000, MenuId.MAKE_MONEY_1},
                {3005, MenuId.TASK_CENTER_4}};
        String[] items = new String[table.length];
        // Ids and salve_ids follow the row index, and the last four rows get status 2, matching
        // the task rows at the end of the table.
        for (int i = 0; i < table.length; i++) items[i] = item(i + 1, (MenuId) table[i][1], i < table.length - 4 ? 1 : 2, i);
        FreedomBottomLinearLayout bar = home(1, pages(), items).get().findViewById(R.id.cp_navigation);
        waitUntil(() -> bar.getChildAt(0).isSelected());
        // Events are posted last row first, so every selection moves away from another tab. Tab 0
        // starts selected, so posting row 0 first would pass even if the event changed nothing.
        for (int i = table.length - 1; i >= 0; i--) {
            EventBus.getDefault().post(new EventMessage<>((int) table[i][0]));
            idle();
            assertTrue("event " + table[i][0], bar.getChildAt(i).isSelected());
        }
    }

    @Test
    public void backLeavesTheAppUnlessThePageGoesBackWithinItself() throws Exception {
        MainActivity main = home(1, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0)).get();
        waitUntil(news::isVisible);
        FragmentManager inner = news.getChildFragmentManager();
        // An entry on news's child back stack makes the first back press pop it rather than finish
        // the shell.
        inner.beginTransaction().add(new Fragment(), "inner").addToBackStack(null).commit();
        idle();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(0, inner.getBackStackEntryCount());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theShownTabComesBackAfterRecreation() throws Exception {
        ActivityController<MainActivity> c = home(1, pages(), item(1, MenuId.NEWS_INFORMATION, 1, 0), item(2, MenuId.JOKE_1, 1, 0));
        waitUntil(news::isVisible);
        ((FreedomBottomLinearLayout) c.get().findViewById(R.id.cp_navigation)).getChildAt(1).performClick();
        idle();
        MainActivity before = c.get();
        // recreate replaces the activity with a new one restored from saved state; the shell's
        // fragments are then found by the tags fragment0 and fragment1.
        c.recreate();
        assertNotSame(before, c.get());
        FragmentManager fm = c.get().getSupportFragmentManager();
        // idleFor(500) runs only once the fragment exists, giving the restore time to apply hidden
        // states; it always returns true.
        waitUntil(() -> fm.findFragmentByTag("fragment1") != null && idleFor(500));
        assertFalse(fm.findFragmentByTag("fragment1").isHidden());
        assertTrue(fm.findFragmentByTag("fragment0").isHidden());
    }

    /** The home shell on a stored navigation config, with the test's pages standing for modules not in this repo. */
    private ActivityController<MainActivity> home(int firstOpen, Consumer<MainActivity> pages, String... items) {
        // The config is a loose JSON object whose items array is the joined item() strings.
        SPUtils.getInstance().put(FreedomBottomLinearLayout.KEY_NAVIGATION, "{items:[" + String.join(",", items) + "]}");
        SPUtils.getInstance().put("key_config_navigation_first_open", firstOpen);
        // pages runs on the built activity before setup calls onCreate, so the shell sees the test
        // pages from the start.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        pages.accept(c.get());
        started.add(c.setup());
        return c;
    }

    private Consumer<MainActivity> pages() {
        return main -> {
            main.newsHomeFragment = new NewsPage() {
                public Fragment getFragment() {
                    return news;
                }

                public void init(Context context) {
                }
            };
            main.jokeHomeFragment = new JokePage() {
                public Fragment getFragment() {
                    return joke;
                }

                public void init(Context context) {
                }
            };
            main.zbMainFragment = new OperationPage() {
                public Fragment getFragment() {
                    return news;
                }

                public void init(Context context) {
                }
            };
        };
    }

    private static String item(int id, MenuId menu, int status, int salveId) {
        // Status 1 is a tab with a page and 2 a task tab, as the tests use them; salve_id is the
        // task id the server records.
        return "{id:" + id + ",master_id:" + menu.id + ",status:" + status + ",salve_id:" + salveId + ",title:'" + menu.name + "'}";
    }

    private static boolean lightStatusBar(MainActivity main) {
        // True when the decor view has the light status bar flag, which asks for dark status bar
        // icons.
        return (main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /** Today by the app's clock, in the form the home shell keeps. */
    private static String today() {
        // Time.month counts from 0, hence the +1. The text is year, 年, month, 月, day, 日, with no
        // zero padding.
        Time now = new Time();
        now.setToNow();
        return now.year + "年" + (now.month + 1) + "月" + now.monthDay + "日";
    }

    /**
     * Runs the queued main-looper tasks, then sleeps 20 ms so server threads can post their
     * replies for the next round.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** Gives the stand-in time to answer what is in flight. */
    private static void settle() throws InterruptedException {
        // Fifty idle rounds, at least one second of sleep in all.
        for (int n = 0; n < 50; n++) idle();
    }

    private static boolean idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, at least 10 s of sleep; the last assert fails with timed out if done
        // still does not hold.
        for (int n = 0; n < 500 && !done.getAsBoolean(); n++) idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
