package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Base class for all JsonApi handlers.
 */
public abstract class BaseHandler {
    
    /**
     * The core service shared by all handlers.
     */
    protected final JsonServletCore core;

    /**
     * Sole constructor. All handlers must be constructed with a reference to the
     * core.
     * 
     * @param core The "hub" of the handlers.
     */
    protected BaseHandler(@NonNull final JsonServletCore core) {
        // Handlers only read core and never reassign it.
        this.core = core;
    }
}
