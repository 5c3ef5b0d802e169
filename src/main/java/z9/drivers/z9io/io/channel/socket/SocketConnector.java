/*
 * Client-side connector. Each connect call opens a fresh TCP socket to the stored address and
 * port, sets a 10-second read timeout on it and wraps it in a SocketChannel.
 */
package z9.drivers.z9io.io.channel.socket;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.channel.Channel;
import z9.drivers.z9io.io.channel.ChannelConnector;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class SocketConnector implements ChannelConnector {

    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(
            SocketConnector.class,
            "z9.drivers.z9io.io.channel.socket",
            "SocketConnector");

    /**
     * Read once when the class loads, from the system property z9io.DEFAULT_PORT, falling back to
     * 5559; a non-numeric value makes loading this class fail.
     */
    public static final int DEFAULT_PORT = Integer.parseInt(System.getProperty("z9io.DEFAULT_PORT", "5559"));

    public static final int SOCKET_TIMEOUT = 10000; // 10 seconds

    private final InetAddress addr;
    private final int port;

    public SocketConnector(InetAddress addr, int port) {
        this.addr = addr;
        this.port = port;
    }

    @Override
    public String getDescription() {
        return "Network (client): " + addr + ":" + port;
    }

    @Override
    public Channel connect() throws Exception {
        Socket s = new Socket(addr, port);

        if (logger.isDebugEnabled()) {
            logger.debug("Setting socketReadTimeout: " + SOCKET_TIMEOUT);
        }
        // A read that blocks longer than SOCKET_TIMEOUT ms fails with a timeout exception instead
        // of waiting forever.
        s.setSoTimeout(SOCKET_TIMEOUT);
        return new SocketChannel(s);
    }
}
