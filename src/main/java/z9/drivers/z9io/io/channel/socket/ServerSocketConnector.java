/*
 * Server-side connector. Each connect call blocks on the wrapped listening socket until a peer
 * connects, then logs the peer's address, sets a 10-second read timeout on the accepted socket and
 * wraps it in a SocketChannel.
 */
package z9.drivers.z9io.io.channel.socket;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.ServerSocket;
import java.net.Socket;

import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.channel.Channel;
import z9.drivers.z9io.io.channel.ChannelConnector;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class ServerSocketConnector implements ChannelConnector {

    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(
            ServerSocketConnector.class,
            "z9.drivers.z9io.io.channel.socket",
            "ServerSocketConnector");

    /**
     * Read timeout in ms applied to every accepted socket, so a read that blocks longer than this
     * fails with a timeout exception instead of hanging.
     */
    public static final int SOCKET_TIMEOUT = 10000; // 10 seconds

    final ServerSocket serverSocket;

    public ServerSocketConnector(@NonNull ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    @Override
    public String getDescription() {
        return "Network (server): " + serverSocket.getInetAddress();
    }

    @Override
    public Channel connect() throws Exception {
        Socket s = serverSocket.accept();
        logger.info("Accepted connection from " + s.getInetAddress());
        if (logger.isDebugEnabled()) {
            logger.debug("Setting socketReadTimeout: " + SOCKET_TIMEOUT);
        }
        s.setSoTimeout(SOCKET_TIMEOUT);
        return new SocketChannel(s);
    }
}
