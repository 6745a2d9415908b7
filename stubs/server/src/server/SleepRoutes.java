/* Backend stand-in: the sleep pictures' service. Lists the pictures of a category and serves them (data/sleep/). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

final class SleepRoutes {
    private SleepRoutes() {
    }

    static void register(StandInServer s) {
        s.get("/sleep/pictures", call -> {
            JsonElement items = Data.json("sleep-pictures").getAsJsonObject().get(call.query.getOrDefault("category", ""));
            JsonObject reply = new JsonObject();
            reply.add("items", items != null ? items : new JsonArray());
            return reply.toString();
        });
        s.get("/sleep/pic/", call -> {
            Path file = Data.dir().resolve("sleep").resolve(call.path.substring("/sleep/pic/".length())).normalize();
            if (!file.startsWith(Data.dir().resolve("sleep")) || !Files.isRegularFile(file)) throw new IllegalArgumentException("no picture " + call.path);
            return Files.readAllBytes(file);
        });
    }
}
