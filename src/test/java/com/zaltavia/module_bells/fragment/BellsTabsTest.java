/*
 * Opens bells tabs through Bells.tab with a MenuId and a fragment class, reaches their pages with
 * Bells.child, and drives lists, headers, buttons and players against the backend server. Tests
 * cover playback moving between pages, navigation intents and their "obj" extras, ranking by play
 * count, the FM player's next and pause and resume, the Bells2 home header player, and tones that
 * still get set after the tab is closed mid-download. Started screens are read back through
 * Bells.nextStarted after each click.
 */
package com.zaltavia.module_bells.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.base.config.constant.menu.MenuId;
import com.zaltavia.frame.common.event.EventMessage;
import com.zaltavia.module_bells.Bells;
import com.zaltavia.module_bells.Bells2ClassifyListActivity;
import com.zaltavia.module_bells.Bells2RankActivity;
import com.zaltavia.module_bells.BellsDetailsActivity;
import com.zaltavia.module_bells.R;
import com.zaltavia.module_bells.RecommendDetails1Activity;
import com.zaltavia.module_bells.data.BellsData;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The bells tabs as the home shell shows them from its navigation config. */
@RunWith(RobolectricTestRunner.class)
public class BellsTabsTest extends Bells.WithBackend {
    @Test
    public void channelListsPlayStopAndSetTheRing() throws Exception {
        // The channel tab's first page lists picked rings, all with category id "0".
        HomeFragment home = Bells.tab(MenuId.BELL_1, HomeFragment.class);
        RecyclerView picked = Bells.waitForRows(Bells.child(home, HomeListFragment.class, 0), R.id.mRecylerview);
        List<BellsData> pickedRows = Bells.rows(picked);
        for (BellsData ring : pickedRows) assertEquals("0", ring.getCategoryId());
        Bells.tap(picked, 0, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());

        ((ViewPager) home.requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 is read only after the pager moves to it; playing its row 2 must clear the
        // playing flag on the first page's row, so play state reaches across pages.
        HomeListFragment hot = Bells.child(home, HomeListFragment.class, 1);
        RecyclerView hotList = Bells.waitForRows(hot, R.id.mRecylerview);
        Bells.tap(hotList, 2, 0);
        assertTrue(Bells.rows(hotList).get(2).getIsplay());
        assertFalse(pickedRows.get(0).getIsplay());
        // A second tap on the same row stops it and ends the player.
        Bells.tap(hotList, 2, 0);
        assertEquals(ShadowMediaPlayer.State.END, Bells.lastPlayer().getState());

        // The SMS button on that row sets the notification tone after its download, so the test
        // waits for the URI.
        Bells.tap(hotList, 2, R.id.btnSMSRing);
        Bells.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(hot.requireContext(), RingtoneManager.TYPE_NOTIFICATION) != null);
    }

    @Test
    public void moreChannelsAndShortcutsOpenTheirLists() throws Exception {
        HomeFragment home = Bells.tab(MenuId.BELL_1, HomeFragment.class);
        // The more button opens an AlertDialog list; clicking item 3 must move the pager to page 3
        // once the looper is idle.
        home.requireView().findViewById(R.id.btnMore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) home.requireView().findViewById(R.id.viewpager)).getCurrentItem());

        home.requireView().findViewById(R.id.btnJXLG).performClick();
        // The shortcut button starts BellsDetailsActivity with obj 2, read as a Serializable
        // extra.
        Intent next = Bells.nextStarted(home);
        assertEquals(BellsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getSerializableExtra("obj"));
    }

    @Test
    public void pickedHeaderPlaysAndTheRankingPageListsTheMostPlayedFirst() throws Exception {
        BellsHomeFragment1 find = Bells.tab(MenuId.BELL_1_FIND, BellsHomeFragment1.class);
        BellsHomeJXFragment picked = Bells.child(find, BellsHomeJXFragment.class, 0);
        RecyclerView list = Bells.waitForRows(picked, R.id.mRecyclerView);
        // another list starting before any row here was played leaves this page as it is
        EventBus.getDefault().post(new EventMessage<Object>(10001, "2"));

        // The header's button plays the ring whose mp3 path the page exposes, and idling lets it
        // start.
        picked.getHeaderView().findViewById(R.id.btn_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Bells.ring(server.url(), picked.getMp3Url()), Bells.lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());

        // Position 0 of this list is the header, so tapping position 1 plays the first data row,
        // rows.get(0).
        Bells.tap(list, 1, 0);
        assertTrue(Bells.rows(list).get(0).getIsplay());
        // The same event, posted while a row here plays, clears that row's playing flag.
        EventBus.getDefault().post(new EventMessage<Object>(10001, "2"));
        assertFalse(Bells.rows(list).get(0).getIsplay());

        // The header's classify button starts RecommendDetails1Activity with obj 2.
        picked.getHeaderView().findViewById(R.id.mbtnClassfy3).performClick();
        Intent next = Bells.nextStarted(picked);
        assertEquals(RecommendDetails1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getSerializableExtra("obj"));

        // Tab 2 shows the ranking page; after idling, its list is read from the page's first
        // child.
        find.requireView().findViewById(R.id.tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<BellsData> ranked = Bells.rows(Bells.waitForRows(Bells.child(find, BellsHomePHBFragment.class, 0), R.id.mRecyclerView));
        // Each adjacent pair must be non-increasing in play count: 90, 40, 40 passes and 40, 90
        // fails; an empty or one-row list passes.
        for (int i = 1; i < ranked.size(); i++) assertTrue(ranked.get(i - 1).getPlayCnt() >= ranked.get(i).getPlayCnt());
    }

    @Test
    public void classifyButtonsOpenTheRecommendLists() throws Exception {
        BellsHomeClassfyFragment1 classify = Bells.tab(MenuId.BELL_1_CLASSIFY, BellsHomeClassfyFragment1.class);
        RecyclerView list = Bells.waitForRows(Bells.child(classify, HomeListFragment1.class, 0), R.id.mRecylerview);
        // This list has no header row, so position 1 is rows.get(1).
        Bells.tap(list, 1, 0);
        assertTrue(Bells.rows(list).get(1).getIsplay());

        classify.requireView().findViewById(R.id.mbtnClassfy2).performClick();
        Intent next = Bells.nextStarted(classify);
        assertEquals(RecommendDetails1Activity.class.getName(), next.getComponent().getClassName());
        // The classify button passes obj as an int, here 1, with -1 returned if it is missing.
        assertEquals(1, next.getIntExtra("obj", -1));
    }

    @Test
    public void fmPlaysStopsAndGoesToTheNextRing() throws Exception {
        BellsHomeFMFragment fm = Bells.tab(MenuId.BELL_1_FM, BellsHomeFMFragment.class);
        TextView title = fm.requireView().findViewById(R.id.tv_title);
        // The FM title is filled only after the first ring loads, so the test waits for it before
        // pressing play.
        Bells.waitFor(() -> title.getText().length() > 0);
        fm.requireView().findViewById(R.id.img_play_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());

        String first = title.getText().toString();
        // Next is pressed up to five times, stopping once the title changes; if all five leave the
        // same title the test fails.
        for (int i = 0; i < 5 && title.getText().toString().equals(first); i++) {
            fm.requireView().findViewById(R.id.img_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(first, title.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
        // Pressing play-state while playing ends the player.
        fm.requireView().findViewById(R.id.img_play_state).performClick();
        assertEquals(ShadowMediaPlayer.State.END, Bells.lastPlayer().getState());

        fm.requireView().findViewById(R.id.img_play_state).performClick();
        // After this press and three seconds of looper time the player is expected to be ended
        // again, and the following press must start it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ShadowMediaPlayer.State.END, Bells.lastPlayer().getState());
        fm.requireView().findViewById(R.id.img_play_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());

        // paused and resumed, the time counts on from where it stopped
        Bells.waitFor(() -> fm.getProgress() > 0);
        // Pause right after progress starts, then resume; progress must keep growing past the
        // paused value instead of starting over.
        fm.requireView().findViewById(R.id.img_play_state).performClick();
        int stoppedAt = fm.getProgress();
        fm.requireView().findViewById(R.id.img_play_state).performClick();
        Bells.waitFor(() -> fm.getProgress() != stoppedAt);
        assertTrue(fm.getProgress() > stoppedAt);
    }

    @Test
    public void bells2HomeRecommendsRanksAndOpensTheRingCategories() throws Exception {
        Bells2HomeFragment home = Bells.tab(MenuId.BELL_2_MAIN, Bells2HomeFragment.class);
        TextView current = home.requireView().findViewById(R.id.tv_current_name);
        // The header's current-ring name is filled once the tab loads.
        Bells.waitFor(() -> current.getText().length() > 0);
        Bells2RecommendFragment recommend = Bells.child(home, Bells2RecommendFragment.class, 0);
        // The banner's pager is the first child of the banner view, and it must hold three pages.
        ViewPager banner = (ViewPager) ((ViewGroup) recommend.requireView().findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        RecyclerView daily = Bells.waitForRows(recommend, R.id.recycler_recommend);
        BellsData ring = Bells.rows(daily).get(0);
        Bells.tap(daily, 0, 0);
        // The header shows name and artist joined by "-": name "A" with artist "B" shows "A-B".
        assertEquals(ring.getName() + "-" + ring.getArtist(), current.getText().toString());
        assertEquals(Bells.ring(server.url(), ring.getMp3Url()), Bells.lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());

        // Row 1 of the rank list starts the category list with "bsb", and the arrow beside it
        // starts Bells2RankActivity.
        Bells.tap(recommend.requireView().findViewById(R.id.recycler_rank), 1, 0);
        Intent next = Bells.nextStarted(recommend);
        assertEquals(Bells2ClassifyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bsb", next.getStringExtra("obj"));
        recommend.requireView().findViewById(R.id.iv_rank_right).performClick();
        assertEquals(Bells2RankActivity.class.getName(), Bells.nextStarted(recommend).getComponent().getClassName());

        // Tab 2 shows the rings page, and its seventh entry starts a list with "ecy".
        home.requireView().findViewById(R.id.tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bells2RingsFragment rings = Bells.child(home, Bells2RingsFragment.class, 0);
        rings.requireView().findViewById(R.id.ll7).performClick();
        assertEquals("ecy", Bells.nextStarted(rings).getStringExtra("obj"));
    }

    @Test
    public void bells2HeaderPausesAPickedRingAndResumesWhereItStopped() throws Exception {
        Bells2HomeFragment home = Bells.tab(MenuId.BELL_2_MAIN, Bells2HomeFragment.class);
        Bells.tap(Bells.waitForRows(Bells.child(home, Bells2RecommendFragment.class, 0), R.id.recycler_recommend), 0, 0);
        View button = home.requireView().findViewById(R.id.iv_current_play);
        // The header button ends the player on pause and starts playback again on the next press.
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.END, Bells.lastPlayer().getState());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
        Bells.waitFor(() -> home.getProgress() > 0);

        button.performClick();
        assertEquals(ShadowMediaPlayer.State.END, Bells.lastPlayer().getState());
        int stoppedAt = home.getProgress();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
        // Progress counts whole seconds while the player's position is in milliseconds: paused at
        // 4, the resumed position must be at least 4000.
        assertTrue(Bells.lastPlayer().getCurrentPositionRaw() >= stoppedAt * 1000);
        Bells.waitFor(() -> home.getProgress() != stoppedAt);
        assertTrue(home.getProgress() > stoppedAt);
    }

    @Test
    public void bells2HeaderPlaysAgainOnceAPickedRingHasEnded() throws Exception {
        Bells2HomeFragment home = Bells.tab(MenuId.BELL_2_MAIN, Bells2HomeFragment.class);
        Bells.tap(Bells.waitForRows(Bells.child(home, Bells2RecommendFragment.class, 0), R.id.recycler_selected), 0, 0);
        // A ring from the selected list plays, then three seconds of looper time let it end; the
        // header button must still start it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.requireView().findViewById(R.id.iv_current_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, Bells.lastPlayer().getState());
    }

    /** Sets the ring of a row of the first page and leaves the tab while it downloads and the second page loads. */
    private void leaveWhileDownloadingAndLoading(Fragment tab, Class<? extends Fragment> page, int row, int button, int type) throws Exception {
        // Waits for rows on the tab's first page before holding that row's download on a latch for
        // up to 15 seconds.
        RecyclerView list = Bells.waitForRows(Bells.child(tab, page, 0), R.id.mRecylerview);
        CountDownLatch held = new CountDownLatch(1);
        server.get("/" + Bells.rows(list).get(row).getMp3Url(), call -> held.await(15, TimeUnit.SECONDS) ? new byte[6000] : null);
        Bells.tap(list, row, button);
        // The second page's list is captured before the pager switches and the screens close, so
        // the final check can still read its adapter.
        RecyclerView second = Bells.child(tab, page, 1).requireView().findViewById(R.id.mRecylerview);
        ((ViewPager) tab.requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Screens are closed before the latch is released, so the download finishes and the second
        // page loads with the tab already gone; both must still complete.
        Bells.closeAll();
        held.countDown();
        Bells.waitFor(() -> second.getAdapter().getItemCount() > 0
                && RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type) != null);
    }

    @Test
    public void channelTabsLeftWhileLoadingOrDownloadingStillLoadAndSetTheRing() throws Exception {
        // The same flow runs on two tabs, each with its own row, button and tone type.
        leaveWhileDownloadingAndLoading(Bells.tab(MenuId.BELL_1, HomeFragment.class), HomeListFragment.class, 0, R.id.btnRing, RingtoneManager.TYPE_RINGTONE);
        leaveWhileDownloadingAndLoading(Bells.tab(MenuId.BELL_1_CLASSIFY, BellsHomeClassfyFragment1.class), HomeListFragment1.class,
                1, R.id.btnAlarmRing, RingtoneManager.TYPE_ALARM);
    }
}
