/*
 * Runs the whole start path once and records what each tab shows. A StandInServer is started and
 * LucencyActivity is set up and awaited until it finishes. MainActivity is then built from the
 * intent the launcher started. Each navigation tab is clicked in order, the decor view is drawn
 * into a bitmap and saved as a PNG, and the text of every shown TextView is written under a
 * heading for that tab. The server is stopped in finally, even when a wait fails.
 */
package com.zaltavia.core.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Starts the app the way a phone would, with Robolectric as the host: the backend stand-in, then the launcher,
 * which opens the home shell; each tab is tapped in turn and drawn to target/start/tab-N.png, with the texts on
 * screen in target/start/texts.txt. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0).useForApp();
        File out = new File("target/start");
        out.mkdirs();
        // The text file is written as UTF-8, so non-ASCII titles come out intact;
        // try-with-resources closes it.
        try (PrintWriter texts = new PrintWriter(new File(out, "texts.txt"), "UTF-8")) {
            LucencyActivity launcher = Robolectric.buildActivity(LucencyActivity.class).setup().get();
            waitUntil(launcher::isFinishing);
            Intent home = shadowOf(launcher).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            ViewGroup bar = main.findViewById(R.id.cp_navigation);
            waitUntil(() -> bar.getChildCount() > 0 && bar.getChildAt(0).isSelected());
            for (int i = 0; i < bar.getChildCount(); i++) {
                bar.getChildAt(i).performClick();
                // Twenty idle rounds, at least one second, let the tapped tab's page load before
                // it is drawn.
                for (int n = 0; n < 20; n++) idle();
                View root = main.getWindow().getDecorView();
                // The bitmap takes the decor view's laid-out size, set by the w360dp-h640dp
                // qualifier; NATIVE graphics mode makes draw produce real pixels.
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                try (FileOutputStream png = new FileOutputStream(new File(out, "tab-" + i + ".png"))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
                texts.println("== tab " + i);
                collectTexts(root, texts);
            }
            System.out.println("START: " + bar.getChildCount() + " tabs drawn to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void collectTexts(View view, PrintWriter texts) {
        // Views that are not shown are skipped along with their children, so only text visible on
        // the current tab is listed; empty texts are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of at least 50 ms, about 20 s, before giving up.
        for (int n = 0; n < 400 && !done.getAsBoolean(); n++) idle();
        if (!done.getAsBoolean()) throw new AssertionError("the app did not get there");
    }
}
