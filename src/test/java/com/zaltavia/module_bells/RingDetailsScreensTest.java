/*
 * Opens three more ring list screens against the test backend: BellsDetails1Activity with an array
 * of a category number and a list of picks, RecommendDetails1Activity with 3, and
 * Bells2ClassifyListActivity with a category key. Each test waits for rows, then taps a row or a
 * row button and checks the player, the row flags, or the media-store row written when a tone is
 * set.
 */
package com.zaltavia.module_bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltavia.module_bells.data.BellsData;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The other ring list screens: picked rings first, the recommend list, and a category list with its setting dialog. */
@RunWith(RobolectricTestRunner.class)
public class RingDetailsScreensTest extends Bells.WithBackend {
    @Test
    public void picksComeFirstAndPlayOnTap() throws Exception {
        // The pick is built with only a name and a wav path, which are enough to list it and to
        // play it from the server.
        BellsData pick = new BellsData();
        pick.setName("我的铃声");
        pick.setMp3Url("ringres/ring07.wav");
        ArrayList<BellsData> picks = new ArrayList<>();
        picks.add(pick);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BellsDetails1Activity.class)
                .putExtra("obj", new Object[]{2, picks});
        BellsDetails1Activity activity = Bells.open(BellsDetails1Activity.class, intent);
        RecyclerView list = Bells.waitForRows(activity, R.id.mRecylerview);
        assertEquals("我的铃声", Bells.rows(list).get(0).getName());
        // The pick comes first, then the category's rows: 1 pick plus 52 rows gives 53.
        assertEquals(53, Bells.rows(list).size());

        Bells.tap(list, 0, 0);
        assertEquals(Bells.ring(server.url(), "ringres/ring07.wav"), Bells.lastPlayer().getDataSource());
        // This check relies on the screen flagging the same object placed in the intent when its
        // row plays.
        assertTrue(pick.getIsplay());
    }

    @Test
    public void recommendListPlaysAndSetsTheAlarm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendDetails1Activity.class).putExtra("obj", 3);
        RecommendDetails1Activity activity = Bells.open(RecommendDetails1Activity.class, intent);
        RecyclerView list = Bells.waitForRows(activity, R.id.mRecylerview);
        // Row 4 is played first; the alarm button is then tapped on that same row.
        Bells.tap(list, 4, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
        assertTrue(Bells.rows(list).get(4).getIsplay());

        Bells.tap(list, 4, R.id.btnAlarmRing);
        // The alarm tone is set only after the ring is fetched, so the test waits for the default
        // alarm URI before reading its media row.
        Bells.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM) != null);
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
        assertTrue(media.row(alarm).getAsBoolean(MediaStore.Audio.AudioColumns.IS_ALARM));
    }

    @Test
    public void categoryListOffersTheRingSettingDialog() throws Exception {
        // The "ndbk" key selects the category; the screen must show its title and list two rows
        // that carry that key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bells2ClassifyListActivity.class).putExtra("obj", "ndbk");
        Bells2ClassifyListActivity activity = Bells.open(Bells2ClassifyListActivity.class, intent);
        RecyclerView list = Bells.waitForRows(activity, R.id.bells2_list_recycler);
        assertEquals("年度爆款", ((TextView) activity.findViewById(R.id.bells2_list_title)).getText().toString());
        List<BellsData> rows = Bells.rows(list);
        assertEquals(2, rows.size());
        for (BellsData ring : rows) assertEquals("ndbk", ring.getCategoryId());

        // The set button on row 1 opens a dialog, and its ring option sets the ringtone, whose
        // media row title must equal that row's name.
        Bells.tap(list, 1, R.id.bells2_item_set);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bells2_setting_ring));
        ShadowDialog.getLatestDialog().findViewById(R.id.bells2_setting_ring).performClick();
        // Idling runs the work the dialog click posted before the wait for the ringtone starts.
        shadowOf(Looper.getMainLooper()).idle();
        Bells.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE) != null);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals(rows.get(1).getName(), media.row(ringtone).getAsString(MediaStore.MediaColumns.TITLE));
    }
}
