/*
 * Robolectric tests of the horizontal video list, reached through the router, with the backend of
 * the WithBackend base class. setUp hosts the page's horizontal fragment and waits for a first
 * page of twelve rows with row 0 bound. Each test then clicks row views found by item() and checks
 * the adapter data, the views' visibility or the latest toast.
 */
package com.zaltavia.module_video;

import static com.zaltavia.module_caipu.CaipuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zaltavia.module_video.adapters.VideoHomeListAdapter;
import com.zaltavia.module_video.data.VideoData;

import org.junit.Before;
import com.zaltavia.module_caipu.CaipuTestSupport.WithBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.base.frame.common.provider.VideoPage;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoMainListFragmentTest extends WithBackend {
    private Fragment fragment;
    private AppCompatActivity activity;
    private RecyclerView list;
    private VideoHomeListAdapter adapter;

    @Before
    public void setUp() {
        // navigation() must give an object that is a VideoPage. A path with no route gives null,
        // and the next line then throws.
        VideoPage page = (VideoPage) ARouter.getInstance().build("/moduleCoreVideo/VideoDetailsFragment").navigation();
        fragment = page.getHorizontalFragment();
        activity = host(fragment);
        list = activity.findViewById(R.id.mRecyclerView);
        adapter = (VideoHomeListAdapter) list.getAdapter();
        waitUntil(() -> adapter.getData().size() == 12 && list.findViewHolderForAdapterPosition(0) != null);
    }

    /**
     * Looks the id up inside the row bound at that adapter position. A row that is not laid out
     * has no view holder, so the call throws NullPointerException.
     */
    private View item(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listPagesWithAdRowsRefreshesAndLoadsMore() {
        // Ads sit at 1 and 7, with video 1 at 0. If no other row is an ad, the twelve rows hold
        // videos 1 to 10, so the first appended row, at 12, is video 11.
        assertTrue(adapter.getData().get(1).getAdView() && adapter.getData().get(7).getAdView());
        assertEquals("横版美食视频 1", adapter.getData().get(0).getTitle());
        SmartRefreshLayout refresh = activity.findViewById(R.id.refview);
        refresh.autoLoadMore();
        // Size 18 means six rows were appended. Waiting for the None state as well lets the
        // load-more finish before the refresh starts.
        waitUntil(() -> adapter.getData().size() == 18 && refresh.getState() == RefreshState.None);
        assertEquals("横版美食视频 11", adapter.getData().get(12).getTitle());
        refresh.autoRefresh();
        // Dropping from 18 back to 12 shows the refresh replaced the list rather than adding to
        // it.
        waitUntil(() -> adapter.getData().size() == 12);
    }

    @Test
    public void likeTogglesAndShareGoesToTheStandIn() {
        VideoData first = adapter.getData().get(0);
        item(0, R.id.imgLike).performClick();
        assertTrue(first.isLike());
        // The holder is looked up afresh for each read. The count goes to 4 after the like and
        // back to 3 once the like is cleared.
        assertEquals("4", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_favorites));
        item(0, R.id.imgLike).performClick();
        assertEquals("3", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_favorites));
        item(0, R.id.btnWechat).performClick();
        // The share result shows only as a toast, so the main looper is run before the latest
        // toast is read.
        idle();
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inlinePlayShowsTheFirstFramePauseAndEndAds() {
        item(0, R.id.video_play_img).performClick();
        waitUntil(() -> item(0, R.id.video_cover_layout).getVisibility() == View.GONE
                && ((ViewGroup) item(0, R.id.fl_container_play)).getChildCount() == 1);
        // leaving the tab pauses the video: the pause ad shows over it
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        waitUntil(() -> item(0, R.id.fl_container_play_stop_p).getVisibility() == View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        item(0, R.id.btnClosePlayStop).performClick();
        assertEquals(View.GONE, item(0, R.id.fl_container_play_stop_p).getVisibility());
        // played to its end: the end ad
        item(0, R.id.video_play_img).performClick();
        pass(16);
        waitUntil(() -> item(0, R.id.box_container_play_end).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, item(0, R.id.video_cover_layout).getVisibility());
    }
}
