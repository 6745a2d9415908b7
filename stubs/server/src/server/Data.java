/* Backend stand-in: reads its data files (stubs/server/data/<name>.json). */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Data {
    private Data() {
    }

    /** The data file's folder: stubs/server/data from the project root, or -Dserver.data. */
    static Path dir() {
        return Paths.get(System.getProperty("server.data", "stubs/server/data"));
    }

    public static JsonElement json(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dir().resolve(name + ".json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }
}
