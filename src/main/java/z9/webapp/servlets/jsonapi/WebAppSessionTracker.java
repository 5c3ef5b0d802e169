/*
 * Binds the generic session tracker base to WebAppSession and passes it a class-wide logger and
 * the supplied backing store. All tracking behaviour comes from the base class.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.Z9ApiSessionBackingStore;
import z9.webapp.Z9ApiSessionTrackerBase;

@Obfuscate
public class WebAppSessionTracker extends Z9ApiSessionTrackerBase<WebAppSession> {

    /**
     * Static, so every tracker instance shares this one logger.
     */
    private static final Logger logger =
            UnobfuscatedLoggerFactory.getLogger(WebAppSessionTracker.class, "z9.webapp.servlets.jsonapi",
                    "WebAppSessionTracker");

    public WebAppSessionTracker( @NonNull Z9ApiSessionBackingStore<WebAppSession> backingStore ) {
        super( logger, backingStore );
    }
}
