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
        s.post("/task/getCookBookBrowseRule", c -> StandInServer.busData(watchingRules(c.device, reward())));
        s.post("/task/getCookBookBrowseRewardClick", c -> StandInServer.busData(payRound(c.device, reward())));
        s.post("/task/cookBookBrowseReward", c -> {
            JsonObject reward = reward();
            payRound(c.device, reward);
            return StandInServer.busData(watchingRules(c.device, reward));
        });
        s.post("/task/getTimerCoin", c -> {
            JsonObject reward = reward();
            return StandInServer.busData(c.device.payRound("timer", reward.get("max_rounds").getAsInt(), reward.get("timer_coins").getAsInt(), "今日计时金币已领完"));
        });
        s.post("/task/completeNewUserTask", c -> {
            boolean first = c.device.vars.putIfAbsent("video_new_user_task", true) == null;
            Map<String, Object> task = c.device.pay(first ? reward().get("new_user_coins").getAsInt() : 0);
            task.put("finished", true);
            return StandInServer.busData(task);
        });
        s.post("/task/cookBookTaskView", c -> {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("read_count", c.device.roundsToday("news"));
            view.put("watch_count", c.device.roundsToday("video"));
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
    private static Map<String, Object> watchingRules(StandInServer.Device device, JsonObject reward) {
        int rounds = device.roundsToday("video"), max = reward.get("max_rounds").getAsInt();
        Map<String, Object> rules = new LinkedHashMap<>();
        rules.put("reward_sec", reward.get("round_seconds").getAsInt());
        rules.put("has_next_reward", rounds < max);
        rules.put("wait_count", rounds);
        rules.put("wait_max_count", max);
        return rules;
    }

    /** Pays a watched round, while today's are not all paid. */
    private static Map<String, Object> payRound(StandInServer.Device device, JsonObject reward) {
        return device.payRound("video", reward.get("max_rounds").getAsInt(), reward.get("coins").getAsInt(), "今日观看奖励已领完");
    }
}
