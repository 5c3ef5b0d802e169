/*
 * Command-line tool that tests the configured SMS provider by sending one text message. It loads
 * the daemon configuration, overlays SMS options from the command line, and requires exactly one
 * recipient via --to. The text is --message, or a default test text naming the product when
 * --message is absent. sendSMS checks the provider configuration and reports the first
 * per-recipient failure as an exception; main turns any failure into exit status 1.
 */
package z9.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.config.PolicyDriverConfigCommandLineOptions;
import z9.config.SmsProviderConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.drivers.policy.executors.sms.SmsPolicyActionExecutor;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

/**
 * Test configured SMS/text provider by sending a text message.
 *
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9SendSMS {

    private static final Logger logger = LogManager.getLogger(Z9SendSMS.class);

    /**
     * Program name shown at the top of the usage text.
     */
    private static final String APP_NAME = "z9sendsms";

    /** Don't instantiate */
    private Z9SendSMS() {
    }

    /**
     * @param args Command line arguments. Used arguments are: "--to" and "--message".
     */
    public static void main(String[] args) throws Exception {
        // The configuration is loaded first so that applyCommandLine can overwrite it with the
        // parsed SMS options.
        try {
            Logging.redirectJulLogging();

            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            BrandedHooksSingleton.initInstance();
            SoftwareVersion.log(logger);

            Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            Z9DaemonConfig daemonConfig = configIO.loadFromResource();

            Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            PolicyDriverConfigCommandLineOptions.addPolicySmsOptions(options);
            options.addOption("to", true, "SMS recipient phone number");
            options.addOption("message", true, "Message");
            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            configIO.applyCommandLine(cmd, daemonConfig);

            // Exactly one recipient is allowed; without --to, the exception below leads to exit
            // status 1.
            List<String> sendTo = new ArrayList<>();
            String to = cmd.getOptionValue("to");
            if (to != null) {
                sendTo.add(to);
            } else {
                throw new Exception("Required: to");
            }

            // isTest only changes the wording of the log lines: with no --message they say "(test)
            // SMS", and the text sent is the product name followed by " SMS test".
            boolean isTest = false;
            String message = cmd.getOptionValue("message", null);
            if (message == null) {
                // No message. Send a simple test text naming the product.
                message = SoftwareVersion.PRODUCT + " SMS test";
                isTest = true;
            }
            String smsDescription = isTest ? "(test) SMS" : "SMS";
            SmsProviderConfig smsProviderConfig = daemonConfig.getPolicyDriverConfig().getSmsProviderConfig();
            // The check runs before the "Sending" line is printed, so a disabled or incomplete
            // provider fails without announcing a send; sendSMS repeats the same check.
            SmsPolicyActionExecutor.checkEnabledAndCompletelyConfigured(smsProviderConfig);
            logger.info(String.format("Sending %s according to command line: to=%s message=%s", 
                smsDescription, to, message));
            System.out.println(String.format("Sending %s according to command line: to=%s message=%s", 
                smsDescription, to, message));
            sendSMS(daemonConfig, sendTo, message);

            logger.info(String.format("Sent %s.", smsDescription));
            System.out.println(String.format("Sent %s.", smsDescription));
        } catch (Throwable e) {
            logger.fatal(e, e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * @param daemonConfig Daemon configuration
     * @param sendTo List of recipients
     * @param message Body of text message
     * @throws Exception if sending fails
     */
    public static void sendSMS(
        Z9DaemonConfig daemonConfig,
        List<String> sendTo,
        String message) throws Exception {
        // The check is repeated here so that callers other than main get the same validation
        // before sending.
        SmsProviderConfig smsProviderConfig = daemonConfig.getPolicyDriverConfig().getSmsProviderConfig();
        SmsPolicyActionExecutor.checkEnabledAndCompletelyConfigured(smsProviderConfig);
        // An empty map means success; each entry maps to an Exception. The first argument is
        // passed as an empty string.
        Map<String, Exception> result = 
            SmsPolicyActionExecutor.sendSms("", smsProviderConfig, sendTo, message);
        if (!result.isEmpty()) {
            // Only one exception, the first one the map's iteration yields, becomes the cause; any
            // others are not included.
            throw new Exception("Failed to send text/SMS", result.values().iterator().next());
        }
    }
}
