package com.zaltavia.module_caipu;

import static com.zaltavia.module_caipu.CaipuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zaltavia.module_caipu.adapter.HomeAdapter;
import com.zaltavia.module_caipu.fragment.HomeFragment;
import com.zaltavia.module_caipu.fragment.HomeListFragment;
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerLeft1;
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerLeft3;
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerRight1;
import com.zaltavia.view.floatView.HomeFragmentFloatViewLinkerRight2;

import com.zaltavia.module_caipu.CaipuTestSupport.WithBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.base.frame.common.provider.CookbookPage;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends WithBackend {

    @Test
    public void cookbookTabShowsBalanceCoinsAndSixCategories() {
        // Coins and balance go onto this device's backend record before the page is hosted, so its
        // first replies carry them; the balance 3.456 is expected as "3.46元", rounded to two
        // decimals.
        device(server).coins = 120;
        device(server).balance = 3.456;
        // The page is resolved through its ARouter path, as the app's shell gets it, so the route
        // registration is exercised along with the fragment.
        CookbookPage page = (CookbookPage) ARouter.getInstance().build("/moduleCaipu/HomeFragment").navigation();
        AppCompatActivity activity = host(page.getFragment());
        View root = activity.findViewById(android.R.id.content);
        // Coins arrive with a backend reply, hence the poll; the balance is then read without
        // waiting, so it must already be filled once the coin text is.
        waitUntil(() -> text(root, R.id.tv_coins).equals("120币"));
        assertEquals("3.46元", text(root, R.id.tv_balance));
        SlidingScaleTabLayout tabs = root.findViewById(R.id.tabs);
        assertEquals("推荐", tabs.getTitleView(0).getText().toString());
        assertEquals(6, ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void categoryPageRefreshesAndLoadsMoreWithAdRows() {
        HomeFragment home = HomeFragment.newInstance();
        host(home);
        // The first category's list is taken as child fragment 0 of the home page, so this depends
        // on the pager adding its pages in order.
        HomeListFragment first = (HomeListFragment) home.getChildFragmentManager().getFragments().get(0);
        HomeAdapter adapter = (HomeAdapter) ((RecyclerView) first.requireView().findViewById(R.id.recview)).getAdapter();
        // page 1: ten recipes with ad rows before the 3rd and the 9th recipe
        waitUntil(() -> adapter.getData().size() == 12);
        // Ten recipes plus two ads make 12 rows: the ad before the 3rd recipe sits at index 2, and
        // with that ad counted the 9th recipe lands at index 10, so its ad is at index 9.
        assertTrue(adapter.getData().get(2).isAd() && adapter.getData().get(9).isAd());
        assertEquals("番茄炒蛋", adapter.getData().get(0).getTitle());
        SmartRefreshLayout refresh = first.requireView().findViewById(R.id.refview);
        // Loading more appends page 2, two rows taking the list from 12 to 14; the wait also needs
        // the layout back in state None so the load has fully finished before row 13 is read.
        refresh.autoLoadMore();
        waitUntil(() -> adapter.getData().size() == 14 && refresh.getState() == RefreshState.None);
        assertEquals("回锅肉", adapter.getData().get(13).getTitle());
        // A refresh reloads page 1 and replaces the rows rather than appending, so the count drops
        // back to 12 with the ad again at index 2.
        refresh.autoRefresh();
        waitUntil(() -> adapter.getData().size() == 12);
        assertTrue(adapter.getData().get(2).isAd());
    }

    @Test
    public void floatButtonsShowByStatusAndRouteByViewType() {
        AppCompatActivity activity = host(HomeFragment.newInstance());
        // Each float view comes from a linker singleton looked up by the activity; they are shown
        // only after the backend status arrives, so the wait is on right1 before left1 and left3
        // are checked.
        View right1 = HomeFragmentFloatViewLinkerRight1.INSTANCE.get(activity).getView();
        waitUntil(() -> right1.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, HomeFragmentFloatViewLinkerLeft1.INSTANCE.get(activity).getView().getVisibility());
        assertEquals(View.GONE, HomeFragmentFloatViewLinkerLeft3.INSTANCE.get(activity).getView().getVisibility());
        right1.performClick();
        // The route is checked in the lines ARouter logged under its own tag, not in a started
        // activity.
        assertTrue(ShadowLog.getLogsForTag("ARouter").stream().anyMatch(l -> l.msg.contains("/moduleGameTask/TaskActivity")));
        HomeFragmentFloatViewLinkerRight2.INSTANCE.get(activity).getView().performClick();
        // The toast is posted, so the looper is idled before the latest toast is read.
        idle();
        assertEquals("点击悬浮窗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerReleaseIsOfferedOnTheCookbookTab() {
        // version_number 2 is what makes this release count as newer here; the map is turned into
        // the reply body by busData.
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("version_number", 2);
        release.put("version", "1.1");
        release.put("content", "更快了");
        release.put("apk_url", "zaltavia-1.1.apk");
        release.put("update_type", 0);
        // The /config/version handler is replaced before the page is hosted, so the version check
        // the page makes on opening gets this release.
        server.post("/config/version", c -> StandInServer.busData(release));
        host(HomeFragment.newInstance());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title view belongs to the core main module's resources, hence the fully qualified R.
        assertEquals("发现新版本", text(dialog.getWindow().getDecorView(), com.zaltavia.core.main.R.id.tv_update_title));
    }

    @Test
    public void searchFindsRecipesByTheirTitle() {
        AppCompatActivity home = host(HomeFragment.newInstance());
        home.findViewById(R.id.et_search).performClick();
        // Robolectric records started activities without launching them, so the intent is taken
        // from the shadow application and SearchActivity is built from it by hand.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = org.robolectric.Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        ((EditText) search.findViewById(R.id.search_keyword)).setText("鸡");
        search.findViewById(R.id.search_go).performClick();
        RecyclerView results = search.findViewById(R.id.search_list);
        // The keyword 鸡 is expected to match five recipes by title; the poll covers the search
        // reply.
        waitUntil(() -> results.getAdapter().getItemCount() == 5);
    }
}
