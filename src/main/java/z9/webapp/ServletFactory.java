/*
 * Extension point for contributing servlets: implementations append ServletTuple entries to the
 * given list, using the daemon globals, web server config and session token checker they receive.
 */
package z9.webapp;

import java.util.List;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.webapp.servlets.ServletSessionTokenChecker;

@Obfuscate
public interface ServletFactory {
    public void addServlets(List<ServletTuple> servlets, Z9DaemonGlobals z9DaemonGlobals, WebServerConfig webServerConfig, ServletSessionTokenChecker sessionTokenChecker);

}
