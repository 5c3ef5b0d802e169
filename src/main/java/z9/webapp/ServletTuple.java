/*
 * Holder of final fields pairing a Jetty ServletHolder with its mount path and its set of app
 * privilege roles, as collected by ServletFactory.addServlets.
 */
package z9.webapp;

import java.util.Set;

import org.eclipse.jetty.ee10.servlet.ServletHolder;

import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;

@Obfuscate
public class ServletTuple {
    public final ServletHolder servletHolder;
    public final String path;
    public final Set<AppPrivRole> appPrivRoles;

    public ServletTuple(ServletHolder servletHolder, String path, Set<AppPrivRole> appPrivRoles) {
        this.servletHolder = servletHolder;
        this.path = path;
        this.appPrivRoles = appPrivRoles;
    }

}
