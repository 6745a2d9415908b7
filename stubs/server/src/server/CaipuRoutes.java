/*
 * Backend stand-in: the cookbook's endpoints (categories, recipes, search, collect, the home's user info and
 * notices, the float-button config) and the reading reward. Recipes come from
 * data/caipu.json; collected recipes, reward rounds and coins are kept per device.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CaipuRoutes {
    private CaipuRoutes() {
    }

    static JsonObject data() {
        return Data.json("caipu").getAsJsonObject();
    }

    static void register(StandInServer s) {
        s.post("/caipu/category/list", c -> {
            int category = c.integer("categoryId", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement r : data().getAsJsonArray("recipes")) {
                if (category == 0 || r.getAsJsonObject().get("categoryId").getAsInt() == category) found.add(r.getAsJsonObject());
            }
            return page(found, c.integer("page", 1), c.integer("pageSize", 10));
        });
        s.post("/caipu/recipe/search", c -> {
            String words = c.str("keyword", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement r : data().getAsJsonArray("recipes")) {
                if (!words.isEmpty() && r.getAsJsonObject().get("title").getAsString().contains(words)) found.add(r.getAsJsonObject());
            }
            return page(found, 1, found.size());
        });
        s.post("/caipu/recipe/detail", c -> StandInServer.busData(detail(recipe(c.integer("id", 0)), collected(c.device))));
        s.post("/caipu/recipe/collect", c -> {
            JsonObject recipe = recipe(c.integer("id", 0));
            Set<Integer> collected = collected(c.device);
            int id = recipe.get("id").getAsInt();
            if (!collected.remove(id)) collected.add(id);
            return StandInServer.busData(detail(recipe, collected));
        });
        s.post("/caipu/user/info", c -> {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("headimgurl", data().getAsJsonObject("user").get("headimgurl").getAsString());
            user.put("balance", c.device.balance);
            user.put("coin_balance", c.device.coins);
            return StandInServer.busData(user);
        });
        s.post("/caipu/home/notice", c -> StandInServer.busData(data().getAsJsonObject("notices").get(c.str("type", "alert"))));
        s.post("/config/cookBook", c -> StandInServer.busData(data().get("float")));
        s.post("/task/getNewsBrowseRule", c -> {
            String udid = c.str("UDID", ""), code = c.str("Code", ""), version = c.str("V", "");
            if (!c.str("Sign", "").equals(StandInServer.md5(udid + code + version))) throw new StandInServer.ApiError(402, "参数签名错误");
            Map<String, Object> rules = readingRules(c.device);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bus_data", rules);
            return data;
        });
        s.post("/task/newsBrowseReward", c -> {
            JsonObject reward = data().getAsJsonObject("reward");
            return StandInServer.busData(c.device.payRound("news", reward.get("max_rounds").getAsInt(), reward.get("coins").getAsInt(), "今日阅读奖励已领完"));
        });
    }

    /** The reading rules of a device today: a round of round_seconds, paid while rounds are left. */
    static Map<String, Object> readingRules(StandInServer.Device device) {
        JsonObject reward = data().getAsJsonObject("reward");
        int rounds = device.roundsToday("news"), max = reward.get("max_rounds").getAsInt();
        boolean left = rounds < max;
        Map<String, Object> rules = new LinkedHashMap<>();
        rules.put("has_today_reward", left);
        rules.put("has_reward", left);
        rules.put("has_next_reward", left);
        rules.put("now_count", rounds);
        rules.put("show_timeout", true);
        rules.put("jump_time", reward.get("round_seconds").getAsInt());
        rules.put("has_continuous_timing", true);
        rules.put("no_reward_window_has_refresh", true);
        rules.put("has_reward_timeout", true);
        rules.put("reward_drops", reward.get("coins").getAsInt());
        rules.put("wait_count", rounds);
        rules.put("wait_max_count", max);
        return rules;
    }

    private static JsonObject recipe(int id) {
        for (JsonElement r : data().getAsJsonArray("recipes")) {
            if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        }
        throw new StandInServer.ApiError(404, "菜谱不存在");
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> collected(StandInServer.Device device) {
        return (Set<Integer>) device.vars.computeIfAbsent("caipu_collected", k -> new HashSet<Integer>());
    }

    /** A page of recipe rows, their ingredients and steps as the JSON strings the app parses. */
    private static Map<String, Object> page(List<JsonObject> recipes, int page, int size) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(recipes.size(), page * size); i++) {
            JsonObject r = recipes.get(i), row = new JsonObject();
            for (String key : new String[]{"id", "categoryId", "title", "imageUrl"}) row.add(key, r.get(key));
            row.addProperty("contentFoodClassify", r.get("ingredients").toString());
            row.addProperty("recipeStep", r.get("steps").toString());
            rows.add(row);
        }
        return StandInServer.busData(rows);
    }

    private static JsonObject detail(JsonObject r, Set<Integer> collected) {
        boolean mine = collected.contains(r.get("id").getAsInt());
        JsonObject comment = new JsonObject(), detail = new JsonObject();
        comment.addProperty("total", r.getAsJsonArray("comments").size());
        comment.add("rows", r.get("comments"));
        for (String key : new String[]{"id", "title", "coverImage"}) detail.add(key, r.get(key));
        detail.addProperty("contentFoodClassify", r.get("ingredients").toString());
        detail.addProperty("recipeStep", r.get("steps").toString());
        detail.addProperty("comment", r.getAsJsonArray("comments").size() == 0 ? "" : comment.toString());
        detail.addProperty("collect_count", r.get("collect_count").getAsInt() + (mine ? 1 : 0));
        detail.addProperty("is_collect", mine);
        return detail;
    }
}
