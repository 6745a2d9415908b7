package com.zaltavia.module_caipu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zaltavia.utils.DeviceIdUtils;
import com.zaltavia.utils.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Shared steps of the cookbook and video tests: the backend, the ad codes, a host screen, waiting. */
public final class CaipuTestSupport {
    private CaipuTestSupport() {
    }

    /** A test with the stand-in backend running for the app. */
    public abstract static class WithBackend {
        protected StandInServer server;

        @Before
        public void startBackend() throws Exception {
            server = startServer();
        }

        @After
        public void stopBackend() {
            server.stop();
        }
    }

    /** The stand-in backend for the app, with the ad codes of the lists and the pager configured. */
    public static StandInServer startServer() throws Exception {
        SPUtils.getInstance().put("ad_express_dialog_new", "{\"styles\":[{\"style_id\":\"35\",\"ads\":[{\"ad_id\":\"1\",\"code\":\"feed-1\"},{\"ad_id\":\"2\",\"code\":\"gdt-2\"}]}]}");
        SPUtils.getInstance().put("ad_express_draw_new", "{\"styles\":[{\"style_id\":\"42\",\"ads\":[{\"ad_id\":\"1\",\"code\":\"draw-1\"}]}]}");
        return StandInServer.start(0).useForApp();
    }

    /** This device's state on the backend. */
    public static StandInServer.Device device(StandInServer server) {
        return server.device(DeviceIdUtils.getDeviceId());
    }

    /** A screen showing [fragment], as the home shell shows a tab's page. */
    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /** Starts a screen whose first replies come after its first layout, as they do over a real network. */
    public static <T extends Activity> T startLaidOut(Class<T> type, Intent intent) {
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        try {
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            RxJavaPlugins.setIoSchedulerHandler(null);
            network.triggerActions();
            return activity;
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /** Runs the main thread's due work, waiting for the backend's replies, until [condition] holds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached");
    }

    /** Runs the main thread's due work and its next frame. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Lets [seconds] of main-thread time pass (timers, animations). */
    public static void pass(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
