package z9.drivers.z9io.io.channel.serial;

import edu.umd.cs.findbugs.annotations.NonNull;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import z9.drivers.z9io.io.channel.Channel;
import z9.obfuscation.Obfuscate;

/**
 * A Channel over a serial port already opened by SerialConnector.
 */
@Obfuscate
public class SerialChannel implements Channel {

	private final SerialPort serialPort;

	/**
	 * Does not open the port; it must already be open when passed in.
	 */
	public SerialChannel(@NonNull SerialPort serialPort)
	{
		this.serialPort = serialPort;
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		// These are the port's own streams; closing the channel closes the port under them.
		return serialPort.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
		return serialPort.getOutputStream();
	}

	@Override
	public void close() throws IOException
	{
		// closePort reports failure by returning false, not by throwing.
		if (!serialPort.closePort())
		{
			throw new IOException("closePort returned false: " + serialPort.getSystemPortName());
		}
	}

	/**
	 * A serial read that times out with no data is not the end of the stream, so a null packet is
	 * skipped rather than ending the connection.
	 */
	@Override
	public boolean NULL_PACKET_MEANS_EOS()
	{
		return false;
	}

	@Override
	public String getDescription()
	{
		// The baud rate is read at call time, so the description follows later rate changes.
		return "Serial: " + serialPort.getSystemPortName() + ", " + serialPort.getBaudRate();
	}
}
