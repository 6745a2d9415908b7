package com.zaltavia.others;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.zaltavia.utils.DeviceIdUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StandInServer;

/** Test helpers of the wheel, Mine and sleep pages: the backend, hosting a page, waiting for replies, calling the stand-in. */
public final class OthersTestSupport {
    private OthersTestSupport() {
    }

    /**
     * A test with the stand-in backend running for the app. After each test the server stops, and what the tests
     * set goes back to its default: the data folder (server.data), the phone's WeChat profile and RxJava's hooks.
     */
    public abstract static class WithBackend {
        protected StandInServer server;

        @Before
        public void startBackend() throws Exception {
            server = StandInServer.start(0).useForApp();
        }

        @After
        public void stopBackend() {
            server.stop();
            System.clearProperty("server.data");
            UMShareAPI.setTestProfile(null);
            RxJavaPlugins.reset();
        }

        /** This device's state on the backend. */
        protected StandInServer.Device device() {
            return server.device(DeviceIdUtils.getDeviceId());
        }
    }

    /** Shows [fragment] in a new activity, as the home shell shows a tab. */
    public static <T extends Fragment> T show(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The view of [page] with the id named [id] (ids of the app package). */
    public static View view(Fragment page, String id) {
        return page.requireView().findViewById(page.getResources().getIdentifier(id, "id", "com.zaltavia.core.main"));
    }

    /** The text of the TextView of [page] with the id named [id]. */
    public static String text(Fragment page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** Runs the main looper until [condition] holds (replies arrive from other threads), for at most 5 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs [leave] with the replies of the requests it makes held back, then lets them arrive and runs the main
     * looper; returns the errors RxJava reports from then on (a reply that reaches a gone page throws there).
     */
    public static List<Throwable> repliesAfter(Runnable leave) {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> network);
        leave.run();
        RxJavaPlugins.setIoSchedulerHandler(null);
        network.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        return errors;
    }

    /** A signed call to the stand-in from another phone ([deviceId]); returns the reply envelope. */
    public static JsonObject post(StandInServer server, String path, String deviceId, JsonObject body) throws Exception {
        body.addProperty("device_id", deviceId);
        String json = body.toString();
        Request request = new Request.Builder().url(server.url() + path).header("sign", StandInServer.md5(json + json.length()))
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (okhttp3.Response reply = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(reply.body().string()).getAsJsonObject();
        }
    }

    /** Makes the installed APK carry [channel] in its signing block, as a channel build does. */
    public static void setChannel(String channel) throws Exception {
        byte[] value = ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8);
        long blockSize = 12 + value.length + 24;
        ByteBuffer apk = ByteBuffer.allocate((int) (8 + blockSize + 22)).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int centralDirectory = apk.position();
        apk.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk.array());
        Context base = ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
        Object loadedApk = field(base, "mPackageInfo");
        Field appDir = loadedApk.getClass().getDeclaredField("mAppDir");
        appDir.setAccessible(true);
        appDir.set(loadedApk, file.getPath());
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
