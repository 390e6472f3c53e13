package com.belrovio.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** For the account tests: plain GETs from the replacement server and what it writes to its log. */
public final class AccountTestSupport {
    /**
     * Null until recordLog(), so log(), code() and requests() need that call first.
     */
    private static ByteArrayOutputStream log;

    private AccountTestSupport() {
    }

    public static String get(String url) throws java.io.IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The key the server hands out with the data version. */
    public static String key() throws Exception {
        return new org.json.JSONObject(get(System.getProperty("station.server") + "/railwaynew/index/getDataVersion"))
                .getJSONObject("dictionary").getString("dickey");
    }

    /** From now on, keeps what the server prints (still printing it). */
    public static synchronized void recordLog() {
        // Later calls keep the first tee, so every test can call this in its setUp.
        if (log != null) return;
        log = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Goes through the array write so that single bytes are recorded under the same
                // lock.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (AccountTestSupport.class) {
                    log.write(b, off, len);
                }
                // Still forwards to the original stream, outside the lock.
                out.write(b, off, len);
            }
        }, true));
    }

    public static synchronized String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The last verification code the server sent to this phone for this type (runs the main looper until then). */
    public static String code(String phone, String type) {
        // Phone and type go into the pattern unescaped. The code is exactly six digits.
        Pattern p = Pattern.compile("SMS to " + phone + " \\(type " + type + "\\): verification code (\\d{6})");
        String[] code = new String[1];
        AppTestSupport.until(() -> {
            // Keeps overwriting, so the last matching line wins.
            for (Matcher m = p.matcher(log()); m.find(); ) code[0] = m.group(1);
            return code[0] != null;
        });
        return code[0];
    }

    /** How often the server answered a request line such as "POST /railwaynew/app/dologin". */
    public static int requests(String line) {
        // Limit -1 keeps trailing empty pieces, so two matches give three pieces and a count of 2.
        // The space after the line stops a longer path from counting.
        return log().split(Pattern.quote("[server] " + line + " "), -1).length - 1;
    }
}
