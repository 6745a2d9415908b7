package com.zaltavia.module_bells;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltavia.module_bells.data.BellsData;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the bells tests share: playable ring media, waiting for the app's threads, and taps on list rows. */
final class Bells {
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Bells() {
    }

    /** Every ring URL plays for [ms] milliseconds; created players are kept in [players]. */
    static void playableRings(int ms) {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    static DataSource ring(String baseUrl, String mp3Url) {
        return DataSource.toDataSource(baseUrl + "/" + mp3Url);
    }

    /** Runs the main looper until [done] holds (the app's worker threads and HTTP calls post back to it). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static List<BellsData> rows(RecyclerView list) {
        return (List<BellsData>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    static RecyclerView waitForRows(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the row at adapter [position], or the view [childId] inside it. */
    static void tap(RecyclerView list, int position, int childId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
