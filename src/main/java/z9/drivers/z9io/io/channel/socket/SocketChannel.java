package z9.drivers.z9io.io.channel.socket;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import z9.drivers.z9io.io.channel.Channel;
import z9.obfuscation.Obfuscate;

/**
 * A Channel over a connected TCP socket.
 */
@Obfuscate
public class SocketChannel implements Channel {

    private final Socket socket;

    /**
     * The socket must already be connected; this class never connects it.
     */
    public SocketChannel(@NonNull Socket socket) {
        this.socket = socket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        // Closing the socket also closes both streams returned by the getters.
        socket.close();
    }

    /**
     * A socket stream returns end of stream only when the peer has closed the connection.
     */
    @Override
    public boolean NULL_PACKET_MEANS_EOS() {
        return true;
    }

    @Override
    public String getDescription() {
        // On an unconnected socket the address prints as "null" and the port as 0.
        return "Network: " + socket.getInetAddress() + ":" + socket.getPort();
    }
}
