/*
 * Opens a serial port through jSerialComm with fixed 8 data bits, 1 stop bit and no parity, and
 * sets blocking reads with a timeout. The two shorter overloads fill in SPEED and RECEIVE_TIMEOUT
 * and then delegate to the three-argument form, which sets all parameters before opening the port.
 */
package z9.osdp;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.IOException;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.serialio.MissingNativeLibraryException;
import z9.serialio.SerialIO;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class Rs485Connector {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            Rs485Connector.class, "z9.osdp", "Rs485Connector");
    /**
     * Default baud rate used by the overloads that take no speed.
     */
    public static final int SPEED = 9600;
    /**
     * Default read timeout in milliseconds, the unit jSerialComm uses for port timeouts.
     */
    public static final int RECEIVE_TIMEOUT = 500;

    private Rs485Connector() {
        // utility class
    }

    public static SerialPort openSerialPort(String portName) throws IOException, MissingNativeLibraryException {
        return openSerialPort(portName, SPEED, RECEIVE_TIMEOUT);
    }

    public static SerialPort openSerialPort(String portName, int receiveTimeout) throws IOException, MissingNativeLibraryException {
        return openSerialPort(portName, SPEED, receiveTimeout);
    }

    public static SerialPort openSerialPort(String portName, int speed, int receiveTimeout) throws IOException, MissingNativeLibraryException {
        try {
            SerialPort serialPort = SerialPort.getCommPort(portName);
            int baud = speed;
            int dataBits = 8;
            int stopBits = 1;
            int parity = SerialPort.NO_PARITY;
            logger.info("Opening port \"" + portName + "\": " + baud + " " + SerialIO.parityToString(parity) + " "
                    + dataBits + " "
                    + stopBits);
            serialPort.setComPortParameters(baud, dataBits, stopBits, parity);
            // In read-blocking mode a read waits up to receiveTimeout ms for data; the write
            // timeout keeps whatever value the port already has.
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, receiveTimeout, serialPort.getWriteTimeout());
            // openPort signals failure by returning false instead of throwing, so it is turned
            // into an IOException here.
            if (!serialPort.openPort()) {
                throw new IOException("openPort returned false");
            }
            logger.info(
                    "Opened port " + portName + ": " + baud + " " + SerialIO.parityToString(parity) + " " + dataBits
                            + " "
                            + stopBits);

            return serialPort;
        } catch (UnsatisfiedLinkError e) {
            throw new MissingNativeLibraryException(e);
        } catch (SerialPortInvalidPortException e) {
            // The known ports are logged, and then the same exception is rethrown unchanged.
            SerialIO.logPorts(logger);
            throw e;
        }
    }
}
