/* Backend stand-in: the e-commerce Mine tabs' account endpoints (WeChat binding, account deletion, feedback). */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ECommerceRoutes {
    private ECommerceRoutes() {
    }

    static void register(StandInServer s) {
        Map<String, StandInServer.Device> boundTo = new ConcurrentHashMap<>();
        // Binds a WeChat account to the phone's user. An account bound on another phone moves here, and the app
        // is told to sign in again (reload), since the phone's account changed.
        s.post("/user/bindWechat", call -> {
            String openid = call.str("openid", "");
            if (openid.isEmpty()) throw new StandInServer.ApiError(-1, "微信授权失败");
            StandInServer.Device device = call.device;
            StandInServer.Device before = boundTo.put(openid, device);
            boolean reload = before != null && before != device;
            if (reload) {
                before.vars.remove("openid");
                before.token = null;
                device.token = null;
            }
            device.vars.put("openid", openid);
            device.vars.put("unionid", call.str("unionid", ""));
            device.vars.put("headimgurl", call.str("headimgurl", ""));
            device.vars.put("sex", call.integer("sex", 2));
            device.nickname = call.str("nickname", device.nickname);
            return StandInServer.busData(java.util.Collections.singletonMap("reload", reload));
        });
        // Deletes the phone's account: its WeChat binding, coins, balance and every part's state.
        s.post("/user/writeOff", call -> {
            StandInServer.Device device = call.device;
            Object openid = device.vars.get("openid");
            if (openid != null) boundTo.remove(openid, device);
            device.reset();
            return null;
        });
        s.post("/user/feedback", call -> {
            String content = call.str("content", "").trim();
            if (content.isEmpty()) throw new StandInServer.ApiError(-1, "请输入反馈内容");
            @SuppressWarnings("unchecked")
            List<String> all = (List<String>) call.device.vars.computeIfAbsent("feedback", k -> new ArrayList<String>());
            all.add(content);
            return null;
        });
    }
}
