package com.zaltavia.module_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltavia.utils.DeviceIdUtils;
import com.zaltavia.utils.DoubleClick;
import com.zaltavia.utils.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import server.StandInServer;

/**
 * Shared set-up of the draw-video screen tests: the backend stand-in, the draw-ad config the start-up
 * stores, and a virtual clock for the screens' one-second timers. Screens are opened at their routes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DrawVideoScreenTest {
    /** Style 42 with a CSJ ad of three codes (three pages a load), a GDT ad and a KS ad. */
    static final String DRAW_ADS = "{\"styles\":[{\"style_id\":\"42\",\"ads\":["
            + "{\"ad_id\":\"1\",\"code\":\"csj-draw\",\"remark\":[\"csj-1\",\"csj-2\",\"csj-3\"]},"
            + "{\"ad_id\":\"2\",\"code\":\"gdt-draw\",\"remark\":[]},"
            + "{\"ad_id\":\"5\",\"code\":\"5001\",\"remark\":[]}]}]}";
    /** The same config without the KS ad: its code stays empty. */
    static final String DRAW_ADS_WITHOUT_KS = DRAW_ADS.replace(",{\"ad_id\":\"5\",\"code\":\"5001\",\"remark\":[]}", "");

    protected StandInServer server;
    protected final TestScheduler clock = new TestScheduler();
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws ReflectiveOperationException, IOException {
        // The claim gate (DoubleClick.isFastClick2) runs on wall time across tests: each test starts with it open.
        Field gate = DoubleClick.class.getDeclaredField("lastTime2");
        gate.setAccessible(true);
        gate.setLong(null, 0L);
        server = StandInServer.start(0).useForApp();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The screens subscribe their one-second timers on the io scheduler: run that at once, so each timer
        // is on the virtual clock before the test moves it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SPUtils.getInstance().put("ad_express_draw_new", DRAW_ADS);
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        server.stop();
        RxJavaPlugins.reset();
    }

    protected StandInServer.Device device() {
        return server.device(DeviceIdUtils.getDeviceId());
    }

    /** The device has made [n] claims today. */
    protected void claimsToday(int n) {
        List<Long> claims = new ArrayList<>(Collections.nCopies(n, System.currentTimeMillis()));
        device().vars.put("kkz_day", LocalDate.now().toString());
        device().vars.put("kkz_claims", claims);
    }

    /** Opens the screen at [path] as the app does, and waits for its first page. */
    protected <T extends Activity> T open(String path, Class<T> screen) {
        ARouter.getInstance().build(path).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        T activity = controller.get();
        waitFor(() -> pager(activity).getChildCount() > 0);
        return activity;
    }

    protected static RecyclerView pager(Activity activity) {
        return activity.findViewById(R.id.recycler_pager_view);
    }

    /** Runs the main thread (and its clock) until [condition] holds, while the backend answers. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            pause(10);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the screen's float panel (the reward config has been fetched). */
    protected static void waitForPanel(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.tv_tips1) != null);
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Lets [n] seconds of watching pass. */
    protected void watch(int n) {
        for (int i = 0; i < n; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Swipes to the page at [position] and lets it settle. */
    protected static void swipeTo(Activity activity, int position) {
        pager(activity).smoothScrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the ad on the page at [position]. */
    protected static void tapAd(Activity activity, int position) {
        View page = pager(activity).findViewHolderForAdapterPosition(position).itemView;
        ViewGroup videoParent = page.findViewById(R.id.video_parent);
        (videoParent.getChildCount() > 0 ? videoParent.getChildAt(0) : page.findViewById(R.id.media)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** After a claim: the day sold out, the swipe to [page] reloads the reward config, which stops the count. */
    protected void soldOutReloadStopsCounting(Activity screen, int page) {
        claimsToday(20);
        swipeTo(screen, page);
        waitFor(() -> text(screen, R.id.tv_tips1).equals("今日已抢完 请明日再来哟"));
        watch(15);
        assertEquals("今日已抢完 请明日再来哟", text(screen, R.id.tv_tips1));
    }

    /** Waits for the award dialog and returns the text of its view [id]. */
    protected static String dialogText(int id) {
        waitFor(() -> awardDialog() != null);
        return ((TextView) awardDialog().findViewById(id)).getText().toString();
    }

    /** The award dialog on show, if any. */
    protected static Dialog awardDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_award_coin) != null ? dialog : null;
    }
}
