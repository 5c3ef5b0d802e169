package z9.drivers.z9io.io.channel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;

/**
 * A bidirectional byte link to a board, opened by a ChannelConnector.
 */
@Obfuscate
public interface Channel {

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	public void close() throws IOException;

	//whether a null packet from this channel means the end of the stream
	public boolean NULL_PACKET_MEANS_EOS();

	public String getDescription();

}
