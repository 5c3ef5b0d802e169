/*
 * Logs a process exit for a command, choosing the level by whether the exit was expected. An exit
 * during stopping logs at info for codes 0, 137 and 141 and at warn for any other code. Any exit
 * while not stopping logs at error.
 */
package z9.drivers;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class LoggingProcessListener
        implements ProcessListener
{

    private final Logger logger;
    /**
     * Used only as the leading text of each exit message, for example "<command> exited,
     * stopping=true exitCode=0".
     */
    private final String command;

    public LoggingProcessListener(Logger logger, String command)
    {
        this.logger = logger;
        this.command = command;
    }

    @Override
    public void onProcessExit(boolean stopping, int exitCode)
    {
        if (stopping)
        {
            if (exitCode == 0 || exitCode == 137 || exitCode == 141)
            {
                // expected exit codes while stopping:
                // 0 - normal exit
                // 137 - killed (SIGKILL)
                // 141 - broken pipe (SIGPIPE)
                logger.info(String.format("%s exited, stopping=%b exitCode=%d",
                        command,
                        stopping,
                        exitCode));
            }
            else
            {
                // warn - error, but was stopped
                logger.warn(String.format("%s exited, stopping=%b exitCode=%d",
                        command,
                        stopping,
                        exitCode));
            }
        }
        else
        {
            // error, exited while not stopping
            logger.error(String.format("%s exited, stopping=%b exitCode=%d",
                    command,
                    stopping,
                    exitCode));
        }
    }
}
