/* Backend stand-in: the lucky wheel's endpoints. Each device has its spins left for the day and its balance. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

final class TurntableRoutes {
    private TurntableRoutes() {
    }

    static void register(StandInServer s) {
        s.post("/game/turntable/value", call -> {
            JsonObject wheel = Data.json("turntable").getAsJsonObject();
            Map<String, Object> bus = new LinkedHashMap<>();
            bus.put("account_balance", money(BigDecimal.valueOf(call.device.balance)));
            bus.put("balance_count", spinsLeft(call.device, wheel));
            bus.put("content", wheel.get("content").getAsString());
            bus.put("rate", wheel.get("rate"));
            return StandInServer.busData(bus);
        });
        s.post("/game/turntable/finish", call -> {
            JsonObject wheel = Data.json("turntable").getAsJsonObject();
            synchronized (call.device) {
                int left = spinsLeft(call.device, wheel);
                if (left <= 0) throw new StandInServer.ApiError(-1, "今日次数已用完，请明天再来！");
                JsonObject award = null;
                for (JsonElement e : wheel.getAsJsonArray("rate")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == call.integer("award_id", -1)) award = e.getAsJsonObject();
                }
                if (award == null) throw new StandInServer.ApiError(-1, "奖品不存在");
                String amount = award.get("amount").getAsString();
                BigDecimal prize = new BigDecimal("0".equals(amount) ? wheel.get("mystery_reward").getAsString() : amount);
                BigDecimal reward = prize.multiply(BigDecimal.valueOf(call.integer("multiple", 1) == 2 ? 2 : 1));
                left = Math.max(0, left - Math.max(1, call.integer("times", 1)));
                call.device.vars.put("turntable_left", left);
                call.device.balance = BigDecimal.valueOf(call.device.balance).add(reward).doubleValue();
                Map<String, Object> bus = new LinkedHashMap<>();
                bus.put("account_balance", money(BigDecimal.valueOf(call.device.balance)));
                bus.put("balance_count", left);
                bus.put("reward", money(reward));
                return StandInServer.busData(bus);
            }
        });
    }

    /** The device's spins left today; a new day starts again from the daily count. */
    private static int spinsLeft(StandInServer.Device device, JsonObject wheel) {
        String today = LocalDate.now().toString();
        if (!today.equals(device.vars.get("turntable_day"))) {
            device.vars.put("turntable_day", today);
            device.vars.put("turntable_left", wheel.get("daily_count").getAsInt());
        }
        return (Integer) device.vars.get("turntable_left");
    }

    private static String money(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
