/*
 * Turns a policy action into a text payload and passes it, with the triggering event, to the
 * daemon's driver coordinator for delivery to an external system. executePolicyAction takes the
 * event from the context, and formatContent chooses between the action's literal message and a
 * rendering of that event. formatEvtContent renders the event through the shared string formatter
 * for syslog, SMS and email-subject formats, or through the object model's JSON, XML or CSV
 * serializers. init must run first, because both formatting paths read the daemon globals and
 * database facade it stores. Formatting and sending errors are logged and not rethrown.
 */
package z9.drivers.policy.executors.sendtoexternalsystem;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.meta.CsvObjectModelProjection;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.evt.Evt;
import z9.om.policy.Policy;
import z9.om.policy.SendToExternalSystemEvtFormat;
import z9.om.policy.SendToExternalSystemPolicyAction;
import z9.presentation.EvtStringFormat;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;

/** Policy-action executor that formats the action's content and hands it to the
 * driver coordinator for sending to an external system.
 *
 */
@Obfuscate
public class SendToExternalSystemPolicyActionExecutor implements PolicyActionExecutor<SendToExternalSystemPolicyAction> {
  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
      SendToExternalSystemPolicyActionExecutor.class,
      "z9.drivers.policy.executors.sendtoexternalsystem", "SendToExternalSystemPolicyActionExecutor");

  /**
   * Stored by init and null before it runs; formatEvtContent reads it for the formatter and the
   * temperature-unit setting.
   */
  private Z9DaemonGlobals daemonGlobals;
  /**
   * Stored by init; used only to reach the object model for the JSON, XML and CSV formats.
   */
  private DbFacade dbFacade;

  public SendToExternalSystemPolicyActionExecutor() {
  }

  /** {@inheritDoc} */
  @Override
  public void init(@NonNull Z9DaemonGlobals daemonGlobals,
      @NonNull DbFacade dbFacade,
      @NonNull PolicyDriverConfig policyDriverConfig, @NonNull ThreadGroup threadGroup) throws Exception {
    this.daemonGlobals = daemonGlobals;
    this.dbFacade = dbFacade;
  }

  /** {@inheritDoc} */
  @Override public void start() {
  }

  /** {@inheritDoc} */
  @Override public void stop() {
  }

  /** {@inheritDoc} */
  @Override public void executePolicyAction(Policy policy, PolicyActionContext context, SendToExternalSystemPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
    // A missing triggering source leaves evt null, which only the EVT content path rejects.
    Evt evt = (context.triggeringSource == null ? null : context.triggeringSource.evt);
    List<Runnable> cleanupRunnables = new ArrayList<>();
    try {
      // Content can be null here when the action asks for EVT content but has no evtFormat, and it
      // is still passed on to the coordinator.
      String content = formatContent(action, evt);
      daemonGlobals.driverCoordinator.sendToExternalSystem(action, evt, content);
    } catch (Exception e) {
      // Any failure in formatting or sending ends here, so the caller never sees an exception from
      // this method.
      String msg = String.format(logPrefix+"executePolicyAction: Error applying %s to %s: %s", z9.util.Logging.policyToString(policy), context.toString(), e);
      logger.error(msg, e);
    } finally {
      for (Runnable r : cleanupRunnables) {
        try {
          r.run();
        } catch (Exception e) {
          logger.error(logPrefix+e, e);
        }
      }
    }
  }

  /**
   * The action's contentSpecifier decides the source: EVT renders the triggering event, and
   * MESSAGE returns the action's own message text. A null specifier, or a value not handled here,
   * throws IllegalArgumentException.
   */
  final @CheckForNull String formatContent(SendToExternalSystemPolicyAction action, @CheckForNull Evt evt) throws Exception {
    if (action.getContentSpecifier() == null) {
      throw new IllegalArgumentException("Missing contentSpecifier");

    } else switch (action.getContentSpecifier()) {
      case EVT:
        if (evt == null) {
          throw new IllegalArgumentException("Missing Evt");

        } else if (action.getEvtFormat() == null) {
          logger.info("formatContent: evtFormat is null, returning null content");
          return null;

        } else {
          return formatEvtContent(daemonGlobals, dbFacade, evt, action.getEvtFormat());
        }

      case MESSAGE:
        // A null or empty message throws a plain Exception, which executePolicyAction catches and
        // logs like any other failure.
        if (action.getMessage() == null || action.getMessage().isEmpty()) {
          throw new Exception("Missing message");

        } else {
          return action.getMessage();
        }

      default:
        throw new IllegalArgumentException("Unknown/unsupported contentSpecifier: "+action.getContentSpecifier());
    }
  }

  /**
   * Only SYSLOG, SMS and EMAIL_SUBJECT have a string-formatter equivalent; every other value
   * returns null, which formatEvtContent uses as the cue to switch to the object-model
   * serializers.
   */
  public static final @CheckForNull EvtStringFormat toEvtStringFormat(@NonNull SendToExternalSystemEvtFormat evtFormat) {
    switch (evtFormat) {
    case SYSLOG:
      return EvtStringFormat.SYSLOG;
    case SMS:
      return EvtStringFormat.SMS;
    case EMAIL_SUBJECT:
      return EvtStringFormat.EMAIL_SUBJECT;
    default:
      return null;
    }
  }
  /**
   * Tries the string-formatter mapping first and returns its text if one exists. Otherwise it
   * serializes the event as JSON, XML or CSV through the database's object model, and throws
   * IllegalArgumentException for any other format.
   */
  public static final @NonNull String formatEvtContent(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull Evt evt, @NonNull SendToExternalSystemEvtFormat evtFormat) {
    EvtStringFormat evtStringFormat = toEvtStringFormat(evtFormat);
    if (evtStringFormat != null) {
      StringFormatter stringFormatter = StringFormatter.INSTANCE(daemonGlobals);
      StringBuilder message = new StringBuilder();
      // The node configuration's default-Fahrenheit setting decides the temperature unit in the
      // rendered text.
      message.append(stringFormatter.evtToStr(evt, evtStringFormat, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));
      return message.toString();
    }
    ObjectModel om = dbFacade.getDbMgr().getObjectModel();
    switch (evtFormat) {
    case JSON:
      return om.json().toJSONString(evt, false, null);
    case XML:
      return om.xml().toXmlString(evt, false, true, null, null, null);
    case CSV:
      // toCSV takes a collection, so the single event is wrapped in a one-element list.
      List<Evt> list = new ArrayList<>();
      list.add(evt);
      // CSV is written to an in-memory buffer through a PrintWriter, which encodes with the
      // platform default charset.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(baos);
      CSVWriter writer = CsvObjectModelProjection.createCSVWriter(pw);
      try {
        om.csv().toCSV(Evt.class, list, writer, null, false);
      } finally {
        // The CSV writer is closed before the PrintWriter so its buffered output reaches baos
        // before the bytes are read. Each close has its own try, so a failure in one only logs a
        // warning and does not skip the other.
        try {
          if (writer != null) {
            writer.close();
          }
        } catch (Exception e) {
          logger.warn(e, e);
        }
        try {
          if (pw != null) {
            pw.close();
          }
        } catch (Exception e) {
          logger.warn(e, e);
        }
      }
      // Decodes with the platform default charset, matching the PrintWriter's encoding above.
      return new String(baos.toByteArray());
    default:
      throw new IllegalArgumentException("Unknown/unsupported evtFormat: "+evtFormat);
    }
  }
}
