/*
 * Opens a serial port through jSerialComm at the configured baud rate with 8 data bits, no parity
 * and one stop bit, and wraps it in a SerialChannel. The constructor only stores settings, and
 * each connect call looks up and opens the port again. connect lists the available ports at debug
 * level first, and lists them again if the port name is rejected, unless debug logging was already
 * on.
 */
package z9.drivers.z9io.io.channel.serial;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.IOException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.drivers.z9io.io.channel.ChannelConnector;
import z9.obfuscation.Obfuscate;
import z9.os.OS;
import z9.serialio.MissingNativeLibraryException;
import z9.serialio.SerialIO;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class SerialConnector implements ChannelConnector {

	private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(SerialConnector.class, "z9.drivers.z9io.io.channel.serial", "SerialConnector");

	public static final int DEFAULT_SPEED = 19200;
	public static final int RECEIVE_TIMEOUT = 5000;//ms

	private final String portName;
	private final String owner;//for informational purposes only
	private final int speed; //baud rate; the port is always opened 8N1

  public static final boolean isPortName(String portName)
  {
    return OS.isSerialPort(portName);
  }
	public SerialConnector(String portName, Integer speed, String owner)
	{
		this.portName = portName;
		this.owner = owner;
		// A null speed falls back to 19200, so new SerialConnector(name, null, owner) describes
		// itself as "Serial: name, 19200".
		this.speed = speed == null ? DEFAULT_SPEED : speed;
	}

	@Override
	public String getDescription()
	{
		return "Serial: "+portName+", "+speed;
	}

	@Override
	public SerialChannel connect() throws IOException, MissingNativeLibraryException
	{
		SerialIO.logPorts(logger, Level.DEBUG);
		// Records whether the port list above was logged, so the failure path below does not list
		// it twice.
		boolean loggedPorts = logger.isDebugEnabled();
		try
		{
			SerialPort serialPort = SerialPort.getCommPort(portName);
			int baud = speed;
			int databits = 8;
			int stopbits = 1;
			int parity = SerialPort.NO_PARITY;
			if (logger.isDebugEnabled()) //prevent creation of a String when not needed
			{
				logger.debug("Opening port \""+portName+"\": "+baud+" "+SerialIO.parityToString(parity)+" "+databits+" "+stopbits);
			}
			serialPort.setComPortParameters(baud, databits, stopbits, parity);
			// Reads block for up to RECEIVE_TIMEOUT (5000 ms), and the port's current write
			// timeout is passed back unchanged.
			serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, RECEIVE_TIMEOUT, serialPort.getWriteTimeout());//blocking reads with the receive timeout
			// openPort signals failure by returning false rather than throwing, so it is turned
			// into an IOException here.
			if (!serialPort.openPort())
			{
				throw new IOException("openPort returned false");
			}
			logger.info("Opened port \""+portName+"\": "+baud+" "+SerialIO.parityToString(parity)+" "+databits+" "+stopbits);
			return new SerialChannel(serialPort);
		}
		catch (java.lang.UnsatisfiedLinkError e) {
			throw new MissingNativeLibraryException(e);
		}
		catch (SerialPortInvalidPortException e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("SerialPortInvalidPortException for: \""+portName+"\"");
			}
			// Lists the ports only when debug logging was off, so valid names appear in the log
			// beside the rejected one.
			if (!loggedPorts)
			{
				SerialIO.logPorts(logger);
				loggedPorts = true;
			}
			// The same exception is rethrown unchanged after logging.
			throw e;
		}
	}
}
