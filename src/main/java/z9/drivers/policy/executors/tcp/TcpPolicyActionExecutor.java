/*
 * Sends a policy action's payload as raw bytes over a one-shot TCP connection. init stores the
 * daemon globals and database facade, which formatContent needs to render an event; start and stop
 * do nothing. executePolicyAction gets the payload from formatContent, either a rendered
 * triggering event or the action's fixed message. It then opens a socket to the action's host and
 * port, writes the payload and closes the stream and socket. Failures are logged rather than
 * thrown to the caller.
 */
package z9.drivers.policy.executors.tcp;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.drivers.policy.executors.sendtoexternalsystem.SendToExternalSystemPolicyActionExecutor;
import z9.obfuscation.Obfuscate;
import z9.om.evt.Evt;
import z9.om.policy.Policy;
import z9.om.policy.TcpPolicyAction;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class TcpPolicyActionExecutor implements PolicyActionExecutor<TcpPolicyAction> {
  private static final Logger logger =
      UnobfuscatedLoggerFactory.getLogger(TcpPolicyActionExecutor.class, "z9.drivers.policy.executors.tcp", "TcpPolicyActionExecutor");
  
  private Z9DaemonGlobals daemonGlobals;
  private DbFacade dbFacade;
  
  @Override
  public void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull PolicyDriverConfig policyDriverConfig, @NonNull ThreadGroup threadGroup) throws Exception {
    this.daemonGlobals = daemonGlobals;
    this.dbFacade = dbFacade;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public void executePolicyAction(Policy policy, PolicyActionContext context, TcpPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
    // The triggering source is optional. A null evt is only an error when the action asks for
    // event content, and formatContent is where that is reported.
    Evt evt = context.triggeringSource == null ? null : context.triggeringSource.evt;
    List<Runnable> cleanupRunnables = new ArrayList<Runnable>();
    try {
      String content = formatContent(action, evt);
      logger.info("executePolicyAction: sending to " + (action.getDestinationHost() + ":" + action.getDestinationPort()) + ": " + content);
      // A new connection is opened for every action and closed after a single write; nothing is
      // read back from the peer.
      Socket s = new Socket(action.getDestinationHost(), action.getDestinationPort());
      try {
        OutputStream os = s.getOutputStream();
        try {
          // The string is encoded with the platform default charset, so the bytes sent depend on
          // the JVM's default encoding.
          os.write(content.getBytes());
          os.flush();
        } finally {
          os.close();
        }
      } finally {
        s.close();
      }
    } catch (Exception e) {
      String msg = String.format(logPrefix + "executePolicyAction: Error applying %s to %s: %s", Logging.policyToString(policy), context.toString(), e);
      logger.error(logPrefix + msg, e);
    } finally {
      for (Runnable r : cleanupRunnables) {
        try {
          r.run();
        } catch (Exception e) {
          logger.error(logPrefix + e, e);
        }
      }
    }
  }

  /**
   * Chooses the payload by the action's content specifier. EVT renders the event with the shared
   * external-system formatter in the action's event format, and MESSAGE uses the stored text as it
   * is. A missing specifier, missing event, null or empty message, or unknown specifier throws. A
   * missing event format returns null instead.
   */
  final @CheckForNull String formatContent(TcpPolicyAction action, @CheckForNull Evt evt) throws Exception {
    if (action.getContentSpecifier() == null) {
      throw new IllegalArgumentException("Missing contentSpecifier");
    }
    switch (action.getContentSpecifier()) {
    case EVT:
      if (evt == null) {
        throw new IllegalArgumentException("Missing Evt");
      }
      if (action.getEvtFormat() == null) {
        logger.info("formatContent: evtFormat is null, returning null content");
        return null;
      }
      return SendToExternalSystemPolicyActionExecutor.formatEvtContent(daemonGlobals, dbFacade, evt, action.getEvtFormat());
    case MESSAGE:
      if (action.getMessage() == null || action.getMessage().isEmpty()) {
        throw new Exception("Missing message");
      }
      return action.getMessage();
    default:
      throw new IllegalArgumentException("Unknown/unsupported contentSpecifier: " + action.getContentSpecifier());
    }
  }
}
