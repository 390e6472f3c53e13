// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

// Stable numeric ids from names: the first 8 bytes of the name's MD5.
public class IdGenerator {
    public static byte[] digest(String name) {
        byte[] bytes = String.valueOf(name).getBytes(StandardCharsets.UTF_8);
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            return bytes;
        }
    }

    public static long toId(byte[] digest) {
        long id = 0;
        for (int i = 0; i < 8 && i < digest.length; i++) id = (id << 8) | (digest[i] & 0xff);
        return id;
    }
}
