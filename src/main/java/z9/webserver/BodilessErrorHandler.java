/*
 * Jetty error handler whose errorPageForMethod returns false for every HTTP method, so no error
 * page body is generated for any request.
 */
package z9.webserver;

import org.eclipse.jetty.ee10.servlet.ErrorHandler;

public class BodilessErrorHandler extends ErrorHandler {
    @Override
    public boolean errorPageForMethod(String method) {
        return false;
    }
}
