import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Build step: rewrites the support-library references of the served SmartRefreshLayout AARs to androidx
 * (what Gradle's Jetifier does), in place, before aapt.sh unpacks them; an AAR already rewritten is left as it
 * is. Args: the AAR folders.
 */
public class Jetify {
    public static void main(String[] dirs) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, true, false, null);
        for (String dir : dirs) {
            File[] aars = new File(dir).listFiles((d, name) -> name.startsWith("refresh-") && name.endsWith(".aar"));
            for (File aar : aars == null ? new File[0] : aars) {
                File out = new File(aar.getPath() + ".jetified");
                processor.transform(Collections.singleton(new FileMapping(aar, out)), false);
                if (out.exists()) Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
