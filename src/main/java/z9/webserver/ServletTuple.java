package z9.webserver;

import org.eclipse.jetty.ee10.servlet.ServletHolder;

import z9.obfuscation.Obfuscate;

/**
 * Maps a given endpoint to a ServletHolder to use for handling that endpoint
 */
@Obfuscate
public class ServletTuple {
    /**
     * Fields are final but the holder is shared, not copied.
     */
    public final ServletHolder servletHolder;
    public final String path;

    public ServletTuple(ServletHolder servletHolder, String path) {
        this.servletHolder = servletHolder;
        this.path = path;
    }

}
