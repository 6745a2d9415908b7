/*
 * Tests the full-screen video fragment inside a Robolectric host, backed by
 * CaipuTestSupport.WithBackend. The fragment comes either from the route's VideoPage provider or
 * from newInstanceWithArgs with a seeded BusData. open hosts it and fills the shared fields that
 * every helper reads, so it must run before any of them. Page turns are driven by turnTo, which
 * scrolls the pager and then reports the change to the fragment itself. Individual tests also
 * cover comments, the watch reward, the routed float button, the shell-tab event and leaving
 * early.
 */
package com.zaltavia.module_video;

import static com.zaltavia.module_caipu.CaipuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.leo.android.videoplayer.IjkVideoView;
import com.shortvideo.android.leo.ui.adapters.ShortVideoTabAdapter;
import com.zaltavia.frame.common.event.EventMessage;
import com.zaltavia.module_common.data.CategoryData;
import com.zaltavia.module_video.fragment.VideoDetailsFragment;
import com.zaltavia.view.floatView.VideoFragmentFloatViewLinkerLeft1;

import org.greenrobot.eventbus.EventBus;
import com.zaltavia.module_caipu.CaipuTestSupport.WithBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.frame.common.provider.VideoPage;
import io.reactivex.plugins.RxJavaPlugins;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsFragmentTest extends WithBackend {
    /**
     * Set anew in each test; the fragment first, then open fills the host, pager and adapter from
     * it.
     */
    private VideoDetailsFragment fragment;
    private AppCompatActivity activity;
    private RecyclerView pager;
    private ShortVideoTabAdapter adapter;

    /** The full-screen video tab, as the home shell gets it, once its first page is in (with its draw ads). */
    private void openVerticalTab() {
        VideoPage page = (VideoPage) ARouter.getInstance().build("/moduleCoreVideo/VideoDetailsFragment").navigation();
        // The vertical fragment is the full-screen pager variant that the route's provider hands
        // out.
        fragment = (VideoDetailsFragment) page.getVerticalFragment();
        open();
    }

    private void open() {
        // host, from CaipuTestSupport, attaches the fragment to an activity and returns that
        // activity.
        activity = host(fragment);
        pager = activity.findViewById(R.id.recycler_pager_view);
        adapter = (ShortVideoTabAdapter) pager.getAdapter();
        // Thirteen entries are the first page: ten videos plus draw ads at 1, 6 and 11. The wait
        // also needs page 0 to hold a player, so playback has begun.
        waitUntil(() -> adapter.getData().size() >= 13 && hasPlayer(0));
    }

    /**
     * A page counts as playing only when an IjkVideoView sits among video_parent's children; a
     * null holder means that position is not laid out yet.
     */
    private boolean hasPlayer(int position) {
        RecyclerView.ViewHolder holder = pager.findViewHolderForAdapterPosition(position);
        if (holder == null) return false;
        ViewGroup parent = holder.itemView.findViewById(R.id.video_parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof IjkVideoView) return true;
        }
        return false;
    }

    private void turnTo(int from, int to) {
        // Scrolling alone does not tell the fragment that the page changed, so turnTo also calls
        // onPageChanged. Idling after each step lets layout and posted work finish.
        pager.scrollToPosition(to);
        idle();
        fragment.onPageChanged(from, to);
        idle();
    }

    @Test
    public void pagerPlaysPageByPageWithDrawAdsAndLoadsMoreThreeBeforeTheEnd() {
        openVerticalTab();
        assertEquals(13, adapter.getData().size());
        // Ads fall after every five videos: positions 1, 6 and 11.
        assertTrue(adapter.getData().get(1).isAd() && adapter.getData().get(6).isAd() && adapter.getData().get(11).isAd());
        assertEquals("美食短视频 第1集", adapter.getData().get(0).getTitle());
        turnTo(0, 2);
        assertTrue(hasPlayer(2));
        turnTo(2, 1);
        ViewGroup adPage = pager.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_parent);
        // An ad page shows the CSJ express view of its own entry as the first child of
        // video_parent.
        assertEquals(adapter.getData().get(1).getAdData().getCsj().getExpressAdView(), adPage.getChildAt(0));
        turnTo(1, 9);
        // Landing on page 9 must not load more; 13 entries remain.
        assertEquals(13, adapter.getData().size());
        // Page 10 is three before the end (13 − 3 = 10), so it triggers the next load.
        turnTo(9, 10);
        waitUntil(() -> adapter.getData().size() > 20);
        // The next load continues the numbering: episode 11 lands at index 13, right after the
        // first page's ten videos.
        assertEquals("美食短视频 第11集", adapter.getData().get(13).getTitle());
    }

    @Test
    public void seededPagerStartsWithItsVideoAndGoesBack() {
        CategoryData.BusData seed = new CategoryData.BusData();
        seed.setTitle("打开的视频");
        seed.setVideo("http://media.example/video/99.mp4");
        Bundle param = new Bundle();
        // The seed travels under "obj" and becomes entry 0, with an ad at 1 and the backend's
        // first video at 2.
        param.putSerializable("obj", seed);
        fragment = VideoDetailsFragment.newInstanceWithArgs(param);
        open();
        assertEquals("打开的视频", adapter.getData().get(0).getTitle());
        assertTrue(adapter.getData().get(1).isAd());
        assertEquals("美食短视频 第1集", adapter.getData().get(2).getTitle());
        View back = activity.findViewById(R.id.img_back);
        // Only the seeded pager shows a back button here, and clicking it finishes the host
        // activity.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentButtonOpensTheVideosComments() {
        openVerticalTab();
        pager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.controller_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.comment_list);
        // The backend returns two comments for this video, and the sheet's title counts them.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("2条评论", text(sheet.getWindow().getDecorView(), R.id.comment_title));
    }

    @Test
    public void watchingRewardCountsTheRoundAndATapClaimsItsCoins() {
        openVerticalTab();
        waitUntil(() -> activity.findViewById(R.id.timer_progress) != null);
        // The reward window is the parent of timer_progress; it appears only once the reward
        // config has loaded.
        View window = (View) activity.findViewById(R.id.timer_progress).getParent();
        window.performClick();
        pass(1);
        // After one second nothing has been paid.
        assertEquals(0, device(server).coins);
        pass(16);
        window.performClick();
        // After 17 seconds in all, a second tap on the window claims the round's 10 coins.
        waitUntil(() -> device(server).coins == 10);
    }

    @Test
    public void floatButtonRoutesByTheVideoTable() {
        Map<String, Object> left = new LinkedHashMap<>();
        left.put("status", 1);
        left.put("img", "float/debris.png");
        left.put("view_type", 12);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("detail_window_left1", left);
        // The backend answers the config request with a left window: status 1, an image and
        // view_type 12.
        server.post("/config/cookBook", c -> StandInServer.busData(config));
        openVerticalTab();
        View button = VideoFragmentFloatViewLinkerLeft1.INSTANCE.get(activity).getView();
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The route is checked through ARouter's log lines, since its target activity is not
        // started here.
        assertTrue(ShadowLog.getLogsForTag("ARouter").stream().anyMatch(l -> l.msg.contains("/gameDebris/DebrisActivity")));
    }

    @Test
    public void shellTabEvent2002SpinsTheTabWhileTheFeedRefreshes() {
        openVerticalTab();
        // Builds a bar with the id cp_navigation inside the host's content, holding one tab whose
        // children are, in order, a loading image, a done image and a title.
        LinearLayout bar = new LinearLayout(activity);
        bar.setId(R.id.cp_navigation);
        LinearLayout tab = new LinearLayout(activity);
        ImageView loading = new ImageView(activity);
        ImageView done = new ImageView(activity);
        TextView title = new TextView(activity);
        tab.addView(loading);
        tab.addView(done);
        tab.addView(title);
        bar.addView(tab);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar);
        EventBus.getDefault().post(new EventMessage<>(2002, 0));
        // The post is handled at once: the spinner shows and the title hides before any wait.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        // Once the feed refresh ends, the spinner hides and the title and done image come back.
        waitUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    /** A video page whose next entry has no video address (a case the pager skips) plays without preloading it. */
    @Test
    public void videoPageBeforeAnEntryWithoutAddressPlays() {
        openVerticalTab();
        // Entry 4 is the one after page 3; with no address it cannot be preloaded.
        adapter.getData().get(4).setVideo(null);
        turnTo(0, 3);
        assertTrue(hasPlayer(3));
    }

    /** So does an ad page whose next entry has no video address. */
    @Test
    public void adPageBeforeAnEntryWithoutAddressShowsItsAd() {
        openVerticalTab();
        // Entry 7 is the one after ad page 6.
        adapter.getData().get(7).setVideo(null);
        turnTo(0, 6);
        ViewGroup adPage = pager.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.video_parent);
        assertEquals(adapter.getData().get(6).getAdData().getCsj().getExpressAdView(), adPage.getChildAt(0));
    }

    /** Leaving the opened video within the half second before it starts: nothing runs on the gone page. */
    @Test
    public void leavingBeforeTheFirstVideoStartsIsQuiet() throws InterruptedException {
        List<Throwable> errors = new ArrayList<>();
        // RxJava errors raised after the fragment is gone are collected here instead of being
        // thrown.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            CategoryData.BusData seed = new CategoryData.BusData();
            seed.setVideo("http://media.example/video/99.mp4");
            Bundle param = new Bundle();
            param.putSerializable("obj", seed);
            fragment = VideoDetailsFragment.newInstanceWithArgs(param);
            activity = host(fragment);
            // The fragment is removed right after it is hosted, before its first video starts.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            // This is real time, longer than the half second before playback, so any delayed start
            // has fired.
            Thread.sleep(600);
            pass(1);
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // The handler is cleared even when an assertion fails, so later tests report RxJava
            // errors normally.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
