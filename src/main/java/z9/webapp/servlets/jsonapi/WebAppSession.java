/*
 * Holds the authenticated user of a web API session and is serializable with it. It supplies that
 * user's log prefix so log lines can be tied to the session.
 */
package z9.webapp.servlets.jsonapi;

import java.io.Serializable;

import z9.obfuscation.Obfuscate;
import z9.util.LogPrefixProvider;
import z9.webapp.auth.WebAppAuthenticatedUser;

@Obfuscate
public class WebAppSession implements Serializable, LogPrefixProvider {

    private static final long serialVersionUID = -6018847361780147547L;

    public WebAppAuthenticatedUser webAppAuthenticatedUser;

    public WebAppSession() {
    }

    public WebAppSession( WebAppAuthenticatedUser webAppAuthenticatedUser ) {
        this.webAppAuthenticatedUser = webAppAuthenticatedUser;
    }

    @Override
    public String getLogPrefix() {
        // A session built with the no-argument constructor has no user yet, so it yields an empty
        // prefix instead of failing.
        if( this.webAppAuthenticatedUser == null )
            return "";

        return this.webAppAuthenticatedUser.getLogPrefix();
    }
}
