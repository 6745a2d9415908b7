/*
 * Checks the category ring list screen opened with "obj" set to 1. Setup opens it and waits for
 * rows; the base class supplies the server and the media store that tests read through media.row
 * and media.file. Tests tap rows and row buttons through Bells.tap and then check the player, the
 * row flags for playing, selection and like, and the tones written to the media store, including a
 * download held open on a latch so a second tone is set while it runs.
 */
package com.zaltavia.module_bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltavia.module_bells.data.BellsData;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BellsDetailsActivityTest extends Bells.WithBackend {
    private BellsDetailsActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        // The category is chosen by the "obj" extra before the screen is created, so it is fixed
        // for every test in this class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BellsDetailsActivity.class).putExtra("obj", 1);
        activity = Bells.open(BellsDetailsActivity.class, intent);
        list = Bells.waitForRows(activity, R.id.mRecylerview);
    }

    @Test
    public void showsTheRingsOfTheChosenCategory() {
        List<BellsData> rows = Bells.rows(list);
        // Opening with obj 1 yields four rows, and each must carry category id "2".
        assertEquals(4, rows.size());
        for (BellsData ring : rows) assertEquals("2", ring.getCategoryId());
    }

    @Test
    public void tapPlaysTheRingTapAgainStopsAnotherRowMovesTheMark() throws Exception {
        List<BellsData> rows = Bells.rows(list);
        // A button id of 0 taps the row itself, while view ids tap buttons inside the row.
        Bells.tap(list, 0, 0);
        // The player's data source is the ring URL built from the server URL and the row's mp3
        // path.
        assertEquals(Bells.ring(server.url(), rows.get(0).getMp3Url()), Bells.lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
        assertTrue(rows.get(0).getIsplay());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.box_ll).getVisibility());

        // Tapping another row moves both the playing flag and the selection, so row 0 must lose
        // both while the new player is started.
        Bells.tap(list, 1, 0);
        assertTrue(rows.get(1).getIsplay());
        assertFalse(rows.get(0).getIsplay() || rows.get(0).getSelect());
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());

        // A second tap on the playing row stops it and ends its player.
        Bells.tap(list, 1, 0);
        assertFalse(rows.get(1).getIsplay());
        assertEquals(ShadowMediaPlayer.State.END, Bells.lastPlayer().getState());
    }

    @Test
    public void likeTogglesTheHeart() {
        Bells.tap(list, 2, R.id.img_like);
        assertTrue(Bells.rows(list).get(2).getLike());
        Bells.tap(list, 2, R.id.img_like);
        assertFalse(Bells.rows(list).get(2).getLike());
    }

    @Test
    public void downloadsTheRingOnceAndSetsItAsCallSmsOrAlarmTone() throws Exception {
        BellsData ring = Bells.rows(list).get(3);
        // The expected download target is the row name plus ".mp3" in the app's external "Rings"
        // folder.
        File file = new File(activity.getExternalFilesDir("Rings"), ring.getName() + ".mp3");
        Bells.tap(list, 3, R.id.btnRing);
        // The call tone is set only after the download, so the test waits for the default ringtone
        // URI, then checks its media row flag and that the stored bytes equal the downloaded file,
        // which must exceed 1000 bytes.
        Bells.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE) != null);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertTrue(media.row(ringtone).getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        assertTrue(file.length() > 1000);
        assertEquals(file.length(), media.file(ringtone).length());

        // the file is there now: set at once, without downloading again
        Bells.tap(list, 3, R.id.btnSMSRing);
        // The SMS and alarm tones are read with no wait because the file is already there; each
        // media row must carry its own flag.
        Uri sms = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
        assertTrue(media.row(sms).getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
        Bells.tap(list, 3, R.id.btnAlarmRing);
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
        assertTrue(media.row(alarm).getAsBoolean(MediaStore.Audio.AudioColumns.IS_ALARM));
    }

    @Test
    public void aToneTappedWhileTheRingStillDownloadsGetsTheWholeRing() throws Exception {
        BellsData ring = Bells.rows(list).get(2);
        // The latch holds the server's reply for this ring for up to 15 seconds; once released it
        // returns 6000 zero bytes, or null if the wait timed out.
        CountDownLatch held = new CountDownLatch(1);
        byte[] wav = new byte[6000];
        server.get("/" + ring.getMp3Url(), call -> held.await(15, TimeUnit.SECONDS) ? wav : null);
        Bells.tap(list, 2, R.id.btnRing);
        // The SMS tone is tapped while the ring download is still held, and only then released, so
        // the notification file must hold the full 6000 bytes rather than part of them.
        Bells.tap(list, 2, R.id.btnSMSRing);
        held.countDown();
        Bells.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE) != null
                && RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION) != null);
        Uri sms = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(wav.length, media.file(sms).length());
    }

    @Test
    public void aRingThatCannotBePlayedEndsNotPlaying() {
        BellsData ring = Bells.rows(list).get(1);
        // Registering an IOException for this ring's URL makes the player fail on it; the tapped
        // row must stay selected but not be flagged as playing.
        ShadowMediaPlayer.addException(Bells.ring(server.url(), ring.getMp3Url()), new IOException("no such ring"));
        Bells.tap(list, 1, 0);
        assertFalse(ring.getIsplay());
        assertTrue(ring.getSelect());
    }
}
