/*
 * Backend stand-in: the video endpoints of VideoApi (the full-screen feed, the horizontal list, categories,
 * comments) and the watching reward with its tasks. Videos come from data/video.json; rounds, tasks and coins
 * are kept per device. The float-button config (config/cookBook) is CaipuRoutes'; the skin endpoints of
 * VideoApi are served with the rest of the skin reward.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class VideoRoutes {
    private VideoRoutes() {
    }

    private static JsonObject data() {
        return Data.json("video").getAsJsonObject();
    }

    private static JsonObject reward() {
        return data().getAsJsonObject("reward");
    }

    static void register(StandInServer s) {
        s.post("/api/Video/videolist", c -> StandInServer.busData(page(data().getAsJsonArray("feed"), c.integer("page", 1))));
        s.post("/api/Video/general", c -> StandInServer.busData(page(data().getAsJsonArray("feed"), c.integer("page", 1))));
        s.post("/skin/hengban/videos", c -> StandInServer.busData(page(data().getAsJsonArray("hengban"), c.integer("page", 1))));
        s.post("/config/video", c -> StandInServer.busData(data().get("categories")));
        s.post("/video/comment/list", c -> {
            JsonObject comment = new JsonObject();
            JsonArray rows = data().getAsJsonArray("comments");
            comment.addProperty("total", rows.size());
            comment.add("rows", rows);
            return StandInServer.busData(comment);
        });
        s.post("/task/getCookBookBrowseRule", c -> StandInServer.busData(watchingRules(c.device)));
        s.post("/task/getCookBookBrowseRewardClick", c -> StandInServer.busData(payRound(c.device)));
        s.post("/task/cookBookBrowseReward", c -> {
            payRound(c.device);
            return StandInServer.busData(watchingRules(c.device));
        });
        s.post("/task/getTimerCoin", c -> {
            int coins = reward().get("timer_coins").getAsInt();
            int claims = CaipuRoutes.rounds(c.device, "timer");
            if (claims >= reward().get("max_rounds").getAsInt()) throw new StandInServer.ApiError(201, "今日计时金币已领完");
            c.device.vars.put(CaipuRoutes.roundsKey("timer"), claims + 1);
            return StandInServer.busData(paid(c.device, coins));
        });
        s.post("/task/completeNewUserTask", c -> {
            boolean first = c.device.vars.putIfAbsent("video_new_user_task", true) == null;
            Map<String, Object> task = paid(c.device, first ? reward().get("new_user_coins").getAsInt() : 0);
            task.put("finished", true);
            return StandInServer.busData(task);
        });
        s.post("/task/cookBookTaskView", c -> {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("read_count", CaipuRoutes.rounds(c.device, "news"));
            view.put("watch_count", CaipuRoutes.rounds(c.device, "video"));
            view.put("max_count", reward().get("max_rounds").getAsInt());
            view.put("coin_balance", c.device.coins);
            return StandInServer.busData(view);
        });
    }

    /** A page of ten items (pages start at 1). */
    private static JsonArray page(JsonArray items, int page) {
        JsonArray rows = new JsonArray();
        for (int i = Math.max(page - 1, 0) * 10; i < Math.min(items.size(), page * 10); i++) rows.add(items.get(i));
        return rows;
    }

    /** A round of round_seconds; a next reward while today's rounds are not all paid. */
    private static Map<String, Object> watchingRules(StandInServer.Device device) {
        int rounds = CaipuRoutes.rounds(device, "video"), max = reward().get("max_rounds").getAsInt();
        Map<String, Object> rules = new LinkedHashMap<>();
        rules.put("reward_sec", reward().get("round_seconds").getAsInt());
        rules.put("has_next_reward", rounds < max);
        rules.put("wait_count", rounds);
        rules.put("wait_max_count", max);
        return rules;
    }

    /** Pays a watched round, while today's are not all paid. */
    private static Map<String, Object> payRound(StandInServer.Device device) {
        int rounds = CaipuRoutes.rounds(device, "video");
        if (rounds >= reward().get("max_rounds").getAsInt()) throw new StandInServer.ApiError(201, "今日观看奖励已领完");
        device.vars.put(CaipuRoutes.roundsKey("video"), rounds + 1);
        return paid(device, reward().get("coins").getAsInt());
    }

    private static Map<String, Object> paid(StandInServer.Device device, int coins) {
        device.coins += coins;
        Map<String, Object> paid = new LinkedHashMap<>();
        paid.put("coin", coins);
        paid.put("coin_balance", device.coins);
        return paid;
    }
}
