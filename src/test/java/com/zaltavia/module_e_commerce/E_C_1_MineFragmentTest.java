/*
 * Robolectric tests for the Mine tab reached at the E_Commerce_1_MineFragment route, shown through
 * OthersTestSupport.show against the backend that OthersTestSupport.WithBackend runs. Views are
 * looked up by resource name, WeChat sign-in is faked by giving UMShareAPI a test profile before
 * the login tap, and results are read from view texts, this device's backend record and
 * TokenManager.
 */
package com.zaltavia.module_e_commerce;

import static com.zaltavia.others.OthersTestSupport.post;
import static com.zaltavia.others.OthersTestSupport.setChannel;
import static com.zaltavia.others.OthersTestSupport.show;
import static com.zaltavia.others.OthersTestSupport.text;
import static com.zaltavia.others.OthersTestSupport.view;
import static com.zaltavia.others.OthersTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.zaltavia.frame.api.http.TokenManager;
import com.zaltavia.others.OthersTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.base.frame.common.provider.ECommercePage;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class E_C_1_MineFragmentTest extends OthersTestSupport.WithBackend {
    /**
     * Resource names of the menu views; each one must have a click listener attached once the tab
     * opens.
     */
    private static final String[] MENU = {"btn_withdraw", "btn_order", "btn_collect", "btn_about_us", "btn_ysxieyi", "btn_yhxy",
            "btn_write_off", "btn_feedback", "btn_contact_us", "btn_updata", "tv_logout", "btn_recommend_setting"};

    private Fragment openTab() {
        ECommercePage page = (ECommercePage) ARouter.getInstance().build("/moduleCoreE_Commerce/E_Commerce_1_MineFragment").navigation();
        return show(page.getFragment());
    }

    /**
     * The profile has no unionid or image; its gender 女 is expected on the backend as sex 2.
     */
    private void signInWithWeChat(String openid) {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openid);
        profile.put("name", "小刚");
        profile.put("gender", "女");
        UMShareAPI.setTestProfile(profile);
    }

    @Test
    public void showsTheUserCardAndWiresEveryMenuButton() {
        Fragment page = openTab();
        StandInServer.Device device = device();
        // The user card fills from a backend reply, so the poll waits for a non-empty name before
        // comparing it with the device record.
        waitUntil(() -> text(page, "tv_name").length() > 0);
        assertEquals(device.nickname, text(page, "tv_name"));
        assertEquals("ID：" + device.userId, text(page, "tv_id"));
        // Before a WeChat bind, the login prompt shows and the info block stays gone.
        assertEquals(View.VISIBLE, view(page, "tv_login").getVisibility());
        assertEquals(View.GONE, view(page, "ll_info").getVisibility());
        for (String id : MENU) assertTrue(id, view(page, id).hasOnClickListeners());
    }

    @Test
    public void hidesContactUsOnTheXiaomiChannel() throws Exception {
        setChannel("xiaomi");
        // The channel is set before the tab opens, so the page is built for the xiaomi channel.
        assertEquals(View.INVISIBLE, view(openTab(), "btn_contact_us").getVisibility());
    }

    @Test
    public void weChatLoginBindsTheAccount() {
        signInWithWeChat("wx-3");
        Fragment page = openTab();
        view(page, "tv_login").performClick();
        waitUntil(() -> "小刚".equals(text(page, "tv_name")));
        assertEquals(View.VISIBLE, view(page, "ll_info").getVisibility());
        // A successful bind shows the info block and stores gender 女 as sex 2.
        assertEquals(2, device().vars.get("sex"));
    }

    @Test
    public void weChatAccountOfAnotherPhoneSignsInAgain() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("openid", "wx-4");
        // Binding wx-4 from "other-phone" first makes this phone's bind clash; the page then signs
        // out, finishing its host and leaving the token as "".
        post(server, "/user/bindWechat", "other-phone", other);
        TokenManager.saveToken("old-token");
        signInWithWeChat("wx-4");
        Fragment page = openTab();
        view(page, "tv_login").performClick();
        waitUntil(() -> page.requireActivity().isFinishing());
        assertEquals("", TokenManager.getToken());
    }
}
