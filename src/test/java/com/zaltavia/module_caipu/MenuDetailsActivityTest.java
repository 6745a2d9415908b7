package com.zaltavia.module_caipu;

import static com.zaltavia.module_caipu.CaipuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zaltavia.module_caipu.adapter.Home1Adapter;
import com.zaltavia.module_caipu.adapter.HomeAdapter;
import com.zaltavia.module_caipu.fragment.HomeFragment;
import com.zaltavia.module_caipu.fragment.HomeListFragment;
import com.zaltavia.module_common.data.CategoryData;
import com.zaltavia.module_video.view.timerReward.TimerRewardFloatNewWindow;
import com.zaltavia.view.floatView.MenuDetailActivityFloatViewLinkerLeft1;

import com.zaltavia.module_caipu.CaipuTestSupport.WithBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MenuDetailsActivityTest extends WithBackend {

    /** The recipe screen as a tap on the first card of the cookbook's first category opens it. */
    private MenuDetailsActivity openFirstRecipe() {
        HomeFragment home = HomeFragment.newInstance();
        host(home);
        HomeListFragment first = (HomeListFragment) home.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = first.requireView().findViewById(R.id.recview);
        // The click needs a bound view holder at position 0, not just rows in the adapter, so both
        // conditions are polled.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the target class before building from the same intent keeps the recipe extras
        // exactly as the card sent them.
        assertEquals(MenuDetailsActivity.class.getName(), opened.getComponent().getClassName());
        MenuDetailsActivity activity = startLaidOut(MenuDetailsActivity.class, opened);
        // The adapter on rvStep marks the screen as ready; the null check on the view keeps the
        // poll from throwing while the content is not yet inflated.
        waitUntil(() -> activity.findViewById(R.id.rvStep) != null && ((RecyclerView) activity.findViewById(R.id.rvStep)).getAdapter() != null);
        return activity;
    }

    private static MenuDetailsActivity openRecipe(int id, String title) {
        CategoryData.BusData recipe = new CategoryData.BusData();
        recipe.setId(id);
        // Only id, category 2 and title are set; the ids 101, 102 and 104 used below pick recipes
        // whose data the backend answers, e.g. 102 starts with 12 collects.
        recipe.setCategoryId(2);
        recipe.setTitle(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuDetailsActivity.class).putExtra("obj", recipe);
        MenuDetailsActivity activity = startLaidOut(MenuDetailsActivity.class, intent);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rvStep)).getAdapter() != null);
        return activity;
    }

    @Test
    public void recipeShowsIngredientsTwoStepsThenAllAndRelatedRecipesWithAds() {
        MenuDetailsActivity activity = openFirstRecipe();
        // The title lives in a list header, so it is read from getHeaderView rather than the
        // activity root.
        assertEquals("番茄炒蛋", text(activity.getHeaderView(), R.id.tvTitle));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvMainIngredient)).getAdapter().getItemCount());
        RecyclerView steps = activity.findViewById(R.id.rvStep);
        // Only two steps show at first; tapping viewDetails expands the list to all four and hides
        // the button itself.
        assertEquals(2, steps.getAdapter().getItemCount());
        activity.findViewById(R.id.viewDetails).performClick();
        assertEquals(4, steps.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.viewDetails).getVisibility());
        Home1Adapter related = (Home1Adapter) ((RecyclerView) activity.findViewById(R.id.rvRecoment)).getAdapter();
        // Related recipes load on their own, so they are polled: 12 rows with an ad at index 2, as
        // on the home list.
        waitUntil(() -> related.getData().size() == 12);
        assertTrue(related.getData().get(2).isAd());
    }

    @Test
    public void commentsSheetListsTheRecipesComments() {
        MenuDetailsActivity activity = openRecipe(101, "番茄炒蛋");
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.imgCommonNum));
        activity.findViewById(R.id.btnComment).performClick();
        // The comments sheet is the latest dialog; its one row matches the count badge of 1 read
        // above.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.comment_list);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void collectTogglesTheRecipeAndItsCount() {
        MenuDetailsActivity activity = openRecipe(102, "红烧肉");
        View root = activity.getWindow().getDecorView();
        // Each tap toggles the collect through the backend, so every change is polled: 12 to 13
        // with the icon selected, then back to 12.
        waitUntil(() -> text(root, R.id.tvCollectNum).equals("12"));
        activity.findViewById(R.id.btnCollect).performClick();
        waitUntil(() -> text(root, R.id.tvCollectNum).equals("13"));
        assertTrue(activity.findViewById(R.id.imgCollect).isSelected());
        activity.findViewById(R.id.btnCollect).performClick();
        waitUntil(() -> text(root, R.id.tvCollectNum).equals("12"));
    }

    @Test
    public void shareWaitsForTheCoverPicture() {
        MenuDetailsActivity activity = openRecipe(101, "番茄炒蛋");
        activity.findViewById(R.id.btnShareWechat).performClick();
        idle();
        // With no cover bitmap yet the share stops at a wait toast; once setShareBitmap supplies
        // one, the share gets as far as checking for WeChat and reports it missing.
        assertEquals("初始化中...请稍后再试!", ShadowToast.getTextOfLatestToast());
        activity.setShareBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.btnShareWechat).performClick();
        idle();
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
        // The share link carries the recipe id 101 and then the user id parameter.
        assertTrue(activity.getShareUrl().startsWith("http://share.example/gd?id=101&uid="));
    }

    @Test
    public void floatButtonRoutesByViewType() {
        MenuDetailsActivity activity = openRecipe(101, "番茄炒蛋");
        View button = MenuDetailActivityFloatViewLinkerLeft1.INSTANCE.get(activity).getView();
        // The button turns visible only after the backend status arrives; its click is checked
        // through ARouter's log rather than a started activity.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertTrue(ShadowLog.getLogsForTag("ARouter").stream().anyMatch(l -> l.msg.contains("/gameCard/CardActivity")));
    }

    @Test
    public void readingRewardCountsOnlyWhileTheListScrollsAndPaysEachRound() {
        MenuDetailsActivity activity = openRecipe(104, "酸辣土豆丝");
        waitUntil(() -> activity.findViewById(R.id.timer_progress) != null);
        // without scrolling, the check at 6 s pauses the 10 s round
        pass(12);
        // Coins are read from the backend record, so 0 means no reward request reached it during
        // the 12 s.
        assertEquals(0, device(server).coins);
        // scrolling down lets it count on: the round ends and is paid
        RecyclerView list = activity.findViewById(R.id.rvRecoment);
        // Six rounds of a 4 px scroll followed by 1 s give the idle check fresh scrolling at every
        // second of those six.
        for (int i = 0; i < 6; i++) {
            list.scrollBy(0, 4);
            pass(1);
        }
        // One paid round adds 20 coins; two more seconds later the count is still 20, so no second
        // payment comes that soon.
        waitUntil(() -> device(server).coins == 20);
        pass(2);
        assertEquals(20, device(server).coins);
    }

    @Test
    public void readingRewardOnAScreenWithoutAListCountsOnAndPays() throws Exception {
        CategoryData.BusData recipe = new CategoryData.BusData();
        recipe.setId(104);
        recipe.setTitle("酸辣土豆丝");
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Attaching the reward window to a bare activity with no list covers the branch that has
        // nothing to scroll.
        TimerRewardFloatNewWindow.INSTANCE.attach(screen, recipe);
        waitUntil(() -> screen.findViewById(R.id.timer_progress) != null);
        // the idle check reads the wall clock: more than 6 s of it pass before the check at 6 s of the round
        Thread.sleep(7100);
        // After the real-time sleep, 12 s of looper time carry the round past its check and end,
        // and the 20 coin payment is then polled.
        pass(12);
        waitUntil(() -> device(server).coins == 20);
    }
}
