/*
 * Static helpers for the jSerialComm serial library: one turns a parity constant into a short
 * label, and the other lists the available ports in a single log entry. The class holds no state
 * and cannot be instantiated.
 */
package z9.serialio;

import com.fazecast.jSerialComm.SerialPort;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class SerialIO
{
    private SerialIO()
    {
    }

    public static String parityToString(int parity)
    {
        // Unknown values throw IllegalArgumentException whose message is only the number, so pass
        // one of the five SerialPort parity constants.
        switch (parity)
        {
            case SerialPort.NO_PARITY:
                return "N"; 
                
            case SerialPort.ODD_PARITY:
                return "O"; 
                
            case SerialPort.EVEN_PARITY:
                return "E"; 
                
            case SerialPort.MARK_PARITY:
                return "MARK"; 
                
            case SerialPort.SPACE_PARITY:
                return "SPACE"; 
                
            default:
                throw new IllegalArgumentException(Integer.toString(parity));
        }
    }
    
    public static void logPorts(@NonNull final Logger logger)
    {
        logPorts(logger, Level.INFO);
    }
    
    public static void logPorts(@NonNull final Logger logger, @NonNull final Level level)
    {
        final StringBuilder b = new StringBuilder();
        b.append("Available ports:");
        try
        {
            // Each port is appended as " [description - location - descriptive name - system name
            // - system path]", so every port ends up in one log entry.
            for (final SerialPort p : SerialPort.getCommPorts())
            {
                b.append(" [");
                b.append(p.getPortDescription());
                b.append(" - "); 
                b.append(p.getPortLocation());
                b.append(" - "); 
                b.append(p.getDescriptivePortName());
                b.append(" - "); 
                b.append(p.getSystemPortName());
                b.append(" - "); 
                b.append(p.getSystemPortPath());
                b.append("]");
            }
            logger.log(level, b);
        }
        catch (final Throwable t)
        {
            logger.warn(t, t);
            // Any failure, errors included, is logged at warn and swallowed; ThreadDeath is
            // rethrown so that a stopped thread still ends.
            if (t instanceof ThreadDeath)
                throw ((ThreadDeath)t);
        }
    }
}
