/*
 * Backend stand-in: the ring host. Ring URLs (http://cdnringbd.shoujiduoduo.com/ringres/ringNN.wav) come here
 * through the backend setting; each ring is a short tone of its own pitch, made as a real WAV file, and each
 * cover (ringres/coverNN.png) a small picture of its own colour.
 */
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

final class BellsRoutes {
    private static final Pattern FILE = Pattern.compile("/ringres/(ring|cover)(\\d+)\\.(wav|png)");

    private BellsRoutes() {
    }

    static void register(StandInServer s) {
        s.get("/ringres/", call -> {
            Matcher m = FILE.matcher(call.path);
            if (!m.matches()) throw new IllegalArgumentException("no ring file " + call.path);
            int n = Integer.parseInt(m.group(2));
            return m.group(1).equals("ring") ? tone(440 * Math.pow(2, (n % 12) / 12.0), 2) : cover(n);
        });
    }

    /** A mono 16-bit 8 kHz WAV of [seconds] of a sine tone that fades out. */
    static byte[] tone(double hz, int seconds) {
        int rate = 8000, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (12000 * (1 - (double) i / samples) * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    static byte[] cover(int n) throws java.io.IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 37 % 360) / 360f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
