/*
 * Robolectric tests for the Mine tab reached at the E_CommerceMineFragment route, shown through
 * OthersTestSupport.show against the backend of OthersTestSupport.WithBackend. WeChat sign-in is
 * faked by handing UMShareAPI a profile from weChat before the login tap. Each test drives one
 * menu action and checks its result in views, toasts, dialogs, the clipboard, SPUtils,
 * TokenManager or this device's backend record. assertStarted reads the next activity the host
 * started, and latestToast idles the main looper before reading the posted toast.
 */
package com.zaltavia.module_e_commerce;

import static com.zaltavia.others.OthersTestSupport.post;
import static com.zaltavia.others.OthersTestSupport.setChannel;
import static com.zaltavia.others.OthersTestSupport.show;
import static com.zaltavia.others.OthersTestSupport.text;
import static com.zaltavia.others.OthersTestSupport.view;
import static com.zaltavia.others.OthersTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.zaltavia.core.main.LucencyActivity;
import com.zaltavia.frame.api.http.TokenManager;
import com.zaltavia.others.OthersTestSupport;
import com.zaltavia.utils.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.frame.common.provider.ECommercePage;
import server.Data;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class E_C_MineFragmentTest extends OthersTestSupport.WithBackend {
    private Fragment openTab() {
        ECommercePage page = (ECommercePage) ARouter.getInstance().build("/moduleCoreE_Commerce/E_CommerceMineFragment").navigation();
        return show(page.getFragment());
    }

    /**
     * Builds a fake WeChat profile with an empty picture, gender 男 and a unionid made from the
     * openid, so "wx-1" gives "union-wx-1".
     */
    private static Map<String, String> weChat(String openid, String name) {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openid);
        profile.put("name", name);
        profile.put("profile_image_url", "");
        profile.put("gender", "男");
        profile.put("unionid", "union-" + openid);
        return profile;
    }

    @Test
    public void showsTheUserCardFromTheServer() {
        device().coins = 1280;
        Fragment page = openTab();
        waitUntil(() -> text(page, "tv_name").length() > 0);
        assertEquals(device().nickname, text(page, "tv_name"));
        assertEquals("ID：" + device().userId, text(page, "tv_id"));
        // 1280 coins on the backend show unchanged as "1280" in tv_all_price.
        assertEquals("1280", text(page, "tv_all_price"));
        assertEquals(View.VISIBLE, view(page, "tv_login").getVisibility());
        assertEquals(View.GONE, view(page, "ll_info").getVisibility());
        // On the default channel the contact button stays visible, against INVISIBLE on xiaomi.
        assertEquals(View.VISIBLE, view(page, "btn_contact_us").getVisibility());
    }

    @Test
    public void hidesContactUsOnTheXiaomiChannel() throws Exception {
        setChannel("xiaomi");
        assertEquals(View.INVISIBLE, view(openTab(), "btn_contact_us").getVisibility());
    }

    @Test
    public void weChatLoginBindsTheAccount() {
        UMShareAPI.setTestProfile(weChat("wx-1", "小明"));
        Fragment page = openTab();
        view(page, "tv_login").performClick();
        // The name changes once the bind reply lands; after that the login prompt is gone, the
        // openid sits on this device and gender 男 is stored as sex 1.
        waitUntil(() -> "小明".equals(text(page, "tv_name")));
        assertEquals(View.GONE, view(page, "tv_login").getVisibility());
        assertEquals("wx-1", device().vars.get("openid"));
        assertEquals(1, device().vars.get("sex"));
    }

    @Test
    public void weChatAccountOfAnotherPhoneSignsInAgain() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("openid", "wx-2");
        // Binding wx-2 from "other-phone" first makes this phone's login clash with an account
        // bound elsewhere.
        post(server, "/user/bindWechat", "other-phone", other);
        TokenManager.saveToken("old-token");
        UMShareAPI.setTestProfile(weChat("wx-2", "小红"));
        Fragment page = openTab();
        view(page, "tv_login").performClick();
        waitUntil(() -> page.requireActivity().isFinishing());
        assertEquals("", TokenManager.getToken());
        // Signing in again ends on LucencyActivity, and the openid moves from "other-phone" to
        // this device.
        assertStarted(page, LucencyActivity.class);
        assertEquals("wx-2", device().vars.get("openid"));
        assertFalse(server.device("other-phone").vars.containsKey("openid"));
    }

    @Test
    public void leavingBeforeTheBindRepliesIsQuiet() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("openid", "wx-2");
        post(server, "/user/bindWechat", "other-phone", other);
        UMShareAPI.setTestProfile(weChat("wx-2", "小红"));
        Fragment page = openTab();
        FragmentActivity host = page.requireActivity();
        // The block taps login, idles once and removes the page; the returned error list must be
        // empty and the host must not finish, so a bind reply arriving after removal neither
        // throws nor signs out.
        List<Throwable> errors = OthersTestSupport.repliesAfter(() -> {
            view(page, "tv_login").performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        });
        assertEquals(Collections.emptyList(), errors);
        assertFalse(host.isFinishing());
    }

    @Test
    public void menuButtonsShowWhatTheyName() {
        Context app = RuntimeEnvironment.getApplication();
        Fragment page = openTab();
        view(page, "btn_order").performClick();
        // Order and collect only toast; about-us, privacy and user terms open alert dialogs
        // checked by message or title.
        assertEquals("暂无订单", latestToast());
        view(page, "btn_collect").performClick();
        assertEquals("暂无收藏", latestToast());
        view(page, "btn_about_us").performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Zaltavia"));
        view(page, "btn_ysxieyi").performClick();
        assertEquals("隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        view(page, "btn_yhxy").performClick();
        assertEquals("用户协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        view(page, "btn_contact_us").performClick();
        // The positive button copies the contact address; the clip is polled in case it is set by
        // posted work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        waitUntil(() -> clipboard.getPrimaryClip() != null);
        assertEquals("service@zaltavia.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        view(page, "btn_recommend_setting").performClick();
        // The looper is idled so the recommend dialog is showing; picking item 0 stores false
        // under key_recommend_switch, whose default in this read is true.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertFalse(SPUtils.getInstance().get("key_recommend_switch", true));
    }

    @Test
    public void feedbackReachesTheServer() {
        Fragment page = openTab();
        view(page, "btn_feedback").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("希望增加更多商品");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "感谢您的反馈".equals(latestToast()));
        assertEquals("希望增加更多商品", ((List<?>) device().vars.get("feedback")).get(0));
    }

    @Test
    public void writeOffDeletesTheAccountAndSignsOut() {
        // Write-off zeroes the 500 coins on the backend, clears the token to "" and finishes on
        // LucencyActivity.
        device().coins = 500;
        TokenManager.saveToken("old-token");
        Fragment page = openTab();
        view(page, "btn_write_off").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> page.requireActivity().isFinishing());
        assertEquals(0, device().coins);
        assertEquals("", TokenManager.getToken());
        assertStarted(page, LucencyActivity.class);
    }

    @Test
    public void logoutSignsOut() {
        TokenManager.saveToken("old-token");
        Fragment page = openTab();
        view(page, "tv_logout").performClick();
        // No wait is needed: logging out finishes the host at once on the tap.
        assertTrue(page.requireActivity().isFinishing());
        assertEquals("", TokenManager.getToken());
        assertStarted(page, LucencyActivity.class);
    }

    @Test
    public void updateOffersANewerReleaseOrSaysItIsTheLatest() {
        Fragment page = openTab();
        view(page, "btn_updata").performClick();
        waitUntil(() -> "已是最新版本".equals(latestToast()));
        // The first tap gets the default release and says it is the latest; then the "start"
        // data's release with version_number 2 replaces the handler, and the second tap shows an
        // appcompat AlertDialog.
        JsonObject release = Data.json("start").getAsJsonObject().getAsJsonObject("release");
        release.addProperty("version_number", 2);
        server.post("/config/version", call -> StandInServer.busData(release));
        view(page, "btn_updata").performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertStarted(Fragment page, Class<?> activity) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // started activity.
        Intent next = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
    }

    private static String latestToast() {
        // Toasts are posted, so the main looper runs its due work before the latest one is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
