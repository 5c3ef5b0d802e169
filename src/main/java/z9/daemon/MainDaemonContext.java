/*
 * Adapts a daemon and its argument array to DaemonContext, so code that expects a context can
 * reach a controller for that daemon.
 */
package z9.daemon;

import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonContext;
import org.apache.commons.daemon.DaemonController;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class MainDaemonContext implements DaemonContext {

    private final Daemon daemon;
    private final String[] args;

    public MainDaemonContext(Daemon daemon, String[] args) {
        this.daemon = daemon;
        this.args = args;
    }

    @Override
    public DaemonController getController() {
        // Each call builds a new controller, and all of them act on the same daemon.
        return new MainDaemonController(daemon);
    }

    @Override
    public String[] getArguments() {
        return args;
    }

}
