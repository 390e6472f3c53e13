/* Stand-in server endpoints (see Server) of the track server: the UDP track receiver, on this machine at the HTTP
 * server's port number (the app config's trackServer/trackServerPort, see MapEndpoints, which also answers the
 * track login), keeping every datagram it receives. */
package replacement;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LocationEndpoints {
    private static final List<String> received = new ArrayList<>();

    static void register(Server server) throws java.io.IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", server.port()));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[65536];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (java.io.IOException e) {
                    return;
                }
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                Server.log("UDP track " + text);
                synchronized (received) {
                    received.add(text);
                }
            }
        }, "replacement-track-receiver");
        t.setDaemon(true);
        t.start();
    }

    /** The track datagrams received so far. */
    public static List<String> tracks() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
