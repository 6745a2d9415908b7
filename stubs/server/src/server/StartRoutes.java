/*
 * Backend stand-in: the start and user endpoints. The launcher's sign-in and start-up configs (navigation, app
 * settings, ad configs), the home shell's calls (version, device upload, new-user package, index, withdraw window,
 * invitation) and the task-tab record, each answered from the device's state and the data file start.json.
 */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(StandInServer s) {
        JsonObject start = Data.json("start").getAsJsonObject();
        Map<Integer, StandInServer.Device> users = new ConcurrentHashMap<>();

        s.post("/user/login", call -> {
            StandInServer.Device d = call.device;
            if (d.token == null) d.token = UUID.randomUUID().toString().replace("-", "");
            users.put(d.userId, d);
            return StandInServer.busData(map("token", d.token, "uid", d.userId, "nickname", d.nickname));
        });
        s.post("/config/navigation", call -> start.get("navigation"));
        s.post("/config/app", call -> StandInServer.busData(start.get("app")));
        s.post("/config/ad", call -> {
            JsonObject ad = start.getAsJsonObject("ad").getAsJsonObject(call.str("type", ""));
            if (ad == null) throw new StandInServer.ApiError(400, "no ad config " + call.str("type", ""));
            return StandInServer.busData(ad);
        });
        s.post("/config/version", call -> StandInServer.busData(start.get("release")));
        s.post("/user/uploadDeviceId", call ->
                StandInServer.busData(map("first_start", call.device.vars.put("device_id2", call.str("device_id2", "")) == null)));
        // The new-user package is offered once: only the device's first ask can take it.
        s.post("/user/newUserPackage", call ->
                StandInServer.busData(map("can_get", call.device.vars.putIfAbsent("package_offered", true) == null)));
        s.post("/index/v3", call -> StandInServer.busData(index(call.device)));
        s.post("/index/v4", call -> StandInServer.busData(index(call.device)));
        // The go-withdraw window opens once for each new balance.
        s.post("/withdraw/window", call -> {
            StandInServer.Device d = call.device;
            Object shown = d.vars.put("window_balance", d.balance);
            return StandInServer.busData(map("open", d.balance > 0 && !Double.valueOf(d.balance).equals(shown) ? 1 : 0));
        });
        s.post("/cash/index", call ->
                StandInServer.busData(map("today_can_get_card", !LocalDate.now().toString().equals(call.device.vars.get("card_day")))));
        s.post("/user/baseInfo", call -> {
            StandInServer.Device d = call.device;
            return StandInServer.busData(map("id", d.userId, "nickname", d.nickname, "headimgurl", d.vars.getOrDefault("headimgurl", ""),
                    "coin_balance", String.valueOf(d.coins), "bsn", "", "openid", d.vars.getOrDefault("openid", ""),
                    "can_invite_code", !d.vars.containsKey("invited_by")));
        });
        // A device's invitation code is its user id.
        s.post("/user/invitationInfo", call -> {
            StandInServer.Device owner = inviter(users, call.str("invite_code", ""));
            return StandInServer.busData(map("has", owner != null, "headimgurl", "", "name", owner == null ? "" : owner.nickname));
        });
        s.post("/user/bindInviteCode", call -> {
            StandInServer.Device d = call.device;
            StandInServer.Device owner = inviter(users, call.str("invite_code", ""));
            if (owner == null || owner == d) throw new StandInServer.ApiError(400, "邀请码无效");
            if (d.vars.putIfAbsent("invited_by", owner.userId) != null) throw new StandInServer.ApiError(400, "已绑定过邀请码");
            d.balance += 0.3;
            return StandInServer.busData(map("amount", "0.3"));
        });
        s.post("/task/record", call -> {
            @SuppressWarnings("unchecked")
            List<Integer> records = (List<Integer>) call.device.vars.computeIfAbsent("task_records", k -> new ArrayList<Integer>());
            records.add(call.integer("salve_id", 0));
            return StandInServer.busData(map("count", records.size()));
        });
    }

    /** The home index: money not yet withdrawn asks for the withdraw dialog and the banner. */
    private static Map<String, Object> index(StandInServer.Device d) {
        return map("showWithdrawal", d.balance > 0, "showFirstGroupWithdraw", d.balance > 0,
                "firstGroupWithdrawAmount", String.format("%.2f", d.balance));
    }

    private static StandInServer.Device inviter(Map<Integer, StandInServer.Device> users, String code) {
        try {
            return users.get(Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }
}
