/*
 * Backend stand-in: the watch-to-earn ("看看赚") endpoints of the draw-video screens. Each device keeps its
 * claims of the day; the reward state (can) follows them: 2 when the daily limit is reached, 3 when the
 * hourly limit is, 1 while resting after a claim (rest_seconds), else 0. Rules and amounts: data/drawvideo.json.
 */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class DrawVideoRoutes {
    private static final long HOUR = 3600_000L;

    private DrawVideoRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/task/adAwardNewConfig", call -> {
            JsonObject rules = rules();
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("type_id", 5);
            reward.put("ad_id", 1);
            reward.put("can", can(call.device, rules));
            Map<String, Object> kkz = new LinkedHashMap<>();
            kkz.put("duration_per", rules.get("duration_per").getAsInt());
            kkz.put("complete_count", rules.get("complete_count").getAsInt());
            Map<String, Object> basic = new LinkedHashMap<>();
            basic.put("kan_kan_zhuan", kkz);
            Map<String, Object> bus = new LinkedHashMap<>();
            bus.put("rewards", Collections.singletonList(reward));
            bus.put("basic_config", basic);
            return StandInServer.busData(bus);
        });
        s.post("/task/welfareAdAward", call -> {
            SkinRoutes.checkToken(call.device, call.str("token", ""));
            if (call.body.has("sig")) checkSig(call);
            return StandInServer.busData(welfareAward(call));
        });
        s.post("/task/completeBubbleAward", call -> {
            if (call.integer("type_id", 0) != 5 || !"1".equals(call.str("ad_id", ""))) return StandInServer.busData(result(-1, 0, ""));
            JsonObject rules = rules();
            if (can(call.device, rules) == 2) return StandInServer.busData(result(-3, 0, ""));
            return StandInServer.busData(result(0, claim(call.device, rules, rules.get("bubble_coin").getAsInt()), ""));
        });
        s.post("/task/answerAward", call -> {
            JsonObject rules = rules();
            if (can(call.device, rules) == 2) throw new StandInServer.ApiError(1002, "今日已抢完，请明日再来");
            String money = rules.get("answer_money").getAsString();
            int coin = claim(call.device, rules, rules.get("answer_coin").getAsInt());
            call.device.balance += Double.parseDouble(money);
            Map<String, Object> award = new LinkedHashMap<>();
            award.put("coin", coin);
            award.put("money", money);
            return StandInServer.busData(award);
        });
    }

    /** A round's award, or the extra award named by extra_id (granted once). */
    private static Map<String, Object> welfareAward(StandInServer.Call call) {
        if (!"5".equals(call.str("type_id", "")) || !"1".equals(call.str("ad_id", ""))) return result(-1, 0, "");
        JsonObject rules = rules();
        String extraId = call.str("extra_id", "");
        if (!extraId.isEmpty()) {
            if (!extraId.equals(call.device.vars.remove("kkz_extra"))) throw new StandInServer.ApiError(1003, "奖励已领取");
            int coin = rules.get("extra_coin").getAsInt();
            call.device.coins += coin;
            return result(-2, coin, "");
        }
        if (can(call.device, rules) == 2) return result(-3, 0, "");
        int coin = claim(call.device, rules, rules.get("coin").getAsInt());
        String next = UUID.randomUUID().toString();
        call.device.vars.put("kkz_extra", next);
        return result(0, coin, next);
    }

    /** Counts a claim and grants [coin]; resting (can 1 or 3) refuses it. */
    private static int claim(StandInServer.Device d, JsonObject rules, int coin) {
        int can = can(d, rules);
        if (can == 1 || can == 3) throw new StandInServer.ApiError(1001, "请休息一下再领取");
        claims(d).add(System.currentTimeMillis());
        d.coins += coin;
        return coin;
    }

    static int can(StandInServer.Device d, JsonObject rules) {
        List<Long> claims = claims(d);
        long now = System.currentTimeMillis();
        if (claims.size() >= rules.get("daily_limit").getAsInt()) return 2;
        if (claims.stream().filter(t -> now - t < HOUR).count() >= rules.get("hourly_limit").getAsInt()) return 3;
        if (!claims.isEmpty() && now - claims.get(claims.size() - 1) < rules.get("rest_seconds").getAsLong() * 1000) return 1;
        return 0;
    }

    /** The claim times of today (the list starts over on a new day). */
    @SuppressWarnings("unchecked")
    static List<Long> claims(StandInServer.Device d) {
        String today = LocalDate.now().toString();
        if (!today.equals(d.vars.get("kkz_day"))) {
            d.vars.put("kkz_day", today);
            d.vars.put("kkz_claims", new ArrayList<Long>());
        }
        return (List<Long>) d.vars.get("kkz_claims");
    }

    private static Map<String, Object> result(int status, int coin, String extraId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("coin_status", status);
        r.put("coin", coin);
        r.put("extraId", extraId);
        return r;
    }

    /** GroMore claims carry the ad's eCPM, signed with the user and app ids. */
    private static void checkSig(StandInServer.Call call) {
        boolean ok = SkinRoutes.adProof(call.integer("ecpm", 0), call.integer("uid", 0), call.str("app_id", "0"), call.integer("s_type", -1), call.str("sig", ""));
        if (!ok) throw new StandInServer.ApiError(400, "sign error");
    }

    private static JsonObject rules() {
        return Data.json("drawvideo").getAsJsonObject();
    }
}
