package com.zaltavia.module_bells;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.base.config.constant.menu.MenuId;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltavia.core.main.MainActivity;
import com.zaltavia.core.main.view.FreedomBottomLinearLayout;
import com.zaltavia.module_bells.data.BellsData;
import com.zaltavia.utils.sp.SPUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import server.StandInServer;

/** What the bells tests share: playable ring media, waiting for the app's threads, and taps on list rows. */
public final class Bells {
    public static final List<ShadowMediaPlayer> players = new ArrayList<>();
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Bells() {
    }

    /** A test with the stand-in backend running, rings that play for 2 s and the test media store. */
    public abstract static class WithBackend {
        protected StandInServer server;
        protected TestMediaStore media;

        @Before
        public void startBackend() throws Exception {
            server = StandInServer.start(0).useForApp();
            playableRings(2000);
            media = TestMediaStore.install();
        }

        @After
        public void stopBackend() {
            closeAll();
            server.stop();
        }
    }

    /** Every ring URL plays for [ms] milliseconds; created players are kept in [players]. */
    public static void playableRings(int ms) {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Starts a screen; closeAll ends it, so no screen of one test takes the events of the next. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    public static void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    public static ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    public static DataSource ring(String baseUrl, String mp3Url) {
        return DataSource.toDataSource(baseUrl + "/" + mp3Url);
    }

    /** Runs the main looper until [done] holds (the app's worker threads and HTTP calls post back to it). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static List<BellsData> rows(RecyclerView list) {
        return (List<BellsData>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    public static RecyclerView waitForRows(Activity activity, int id) throws Exception {
        return waitForRows(activity.findViewById(id));
    }

    public static RecyclerView waitForRows(Fragment page, int id) throws Exception {
        return waitForRows(page.requireView().findViewById(id));
    }

    private static RecyclerView waitForRows(RecyclerView list) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The home shell showing one bells tab from its navigation config; [page] is that tab's page. */
    public static <T extends Fragment> T tab(MenuId menu, Class<T> page) throws Exception {
        SPUtils.getInstance().put(FreedomBottomLinearLayout.KEY_NAVIGATION,
                "{items:[{id:1,master_id:" + menu.id + ",status:1,salve_id:0,title:'" + menu.name + "'}]}");
        SPUtils.getInstance().put("key_config_navigation_first_open", 1);
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
        return page.cast(main.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get());
    }

    /** The [index]th page of a pager page, once it shows its rows. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type, int index) throws Exception {
        waitFor(() -> parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).count() > index);
        return type.cast(parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).skip(index).findFirst().get());
    }

    public static Intent nextStarted(Fragment page) {
        return shadowOf(page.requireActivity()).getNextStartedActivity();
    }

    /** Taps the row at adapter [position], or the view [childId] inside it. */
    public static void tap(RecyclerView list, int position, int childId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
