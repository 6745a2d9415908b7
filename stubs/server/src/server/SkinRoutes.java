/*
 * Backend stand-in: the skin rewards (listen to a ring, look at sleep pictures...). canGet says whether the user
 * may claim today and how long to wait; getToken hands out a one-time token; complete checks the values the app
 * derives from it and pays the coins. Rewards are configured in data/skin-reward.json, keyed by reward_type.
 */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class SkinRoutes {
    private SkinRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/config/skin/rewardConfig", call -> {
            JsonObject cfg = config();
            Map<String, Object> addition = new LinkedHashMap<>();
            addition.put("type", call.device.vars.getOrDefault("skinAdditionType", cfg.get("addition_type").getAsInt()));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("addition", addition);
            data.put("show_ad", cfg.get("show_ad").getAsBoolean());
            return StandInServer.busData(data);
        });
        s.post("/config/skin/canGet", call -> {
            JsonObject reward = reward(call.str("reward_type", ""));
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("time", reward == null ? 0 : reward.get("wait").getAsInt());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("can", reward != null && claimedToday(call.device, call.str("reward_type", "")) >= reward.get("daily").getAsInt() ? 2 : 0);
            data.put("rule", rule);
            return StandInServer.busData(data);
        });
        s.post("/config/skin/getToken", call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            call.device.vars.put("skinToken", token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            return StandInServer.busData(data);
        });
        s.post("/config/skin/complete", call -> {
            checkToken(call.device, call.str("token", ""));
            if (!adProof(call.integer("bidding_price", 0), call.integer("uid", 0), call.str("app_id", ""), call.integer("verify", -1), call.str("verify2", ""))) {
                throw new StandInServer.ApiError(403, "verify error");
            }
            String type = call.str("reward_type", "");
            JsonObject reward = reward(type);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coin", 0);
            if (reward == null) {
                data.put("coin_status", -1);
            } else if (claimedToday(call.device, type) >= reward.get("daily").getAsInt()) {
                data.put("coin_status", -3);
            } else {
                int coin = reward.get("coin").getAsInt();
                call.device.vars.put(dayKey(type), claimedToday(call.device, type) + 1);
                call.device.coins += coin;
                data.put("coin_status", 0);
                data.put("coin", coin);
            }
            return StandInServer.busData(data);
        });
    }

    /** Checks the value the app derives from the last getToken token (SHA-256 twice, cut) and uses the token up. */
    static void checkToken(StandInServer.Device device, String derived) {
        Object token = device.vars.remove("skinToken");
        if (token == null || !derive((String) token).equals(derived)) throw new StandInServer.ApiError(403, "token error");
    }

    /**
     * The proof an ad claim carries: [sum] is price + uid + appId + 100 and [hash] the MD5 of price, uid, appId
     * and uid again, written one after another.
     */
    static boolean adProof(int price, int uid, String appId, int sum, String hash) {
        return sum == price + uid + Integer.parseInt(appId) + 100 && StandInServer.md5("" + price + uid + appId + uid).equals(hash);
    }

    static String derive(String token) {
        return sha256(sha256(token).substring(10, 40)).substring(10, 50);
    }

    private static String sha256(String s) {
        return StandInServer.hex("SHA-256", s);
    }

    private static JsonObject config() {
        return Data.json("skin-reward").getAsJsonObject();
    }

    private static JsonObject reward(String type) {
        JsonObject rewards = config().getAsJsonObject("rewards");
        return rewards.has(type) ? rewards.getAsJsonObject(type) : null;
    }

    private static String dayKey(String type) {
        return "skinClaims:" + type + ":" + LocalDate.now();
    }

    private static int claimedToday(StandInServer.Device device, String type) {
        return (Integer) device.vars.getOrDefault(dayKey(type), 0);
    }
}
