/*
 * Serves two read-only JSON endpoints for ControlledAreaStateRecord. The list endpoint delegates
 * straight to JsonApiCrudOps, while show finds the state record through the ControlledArea it
 * belongs to. The show path runs fixed gates in order: the type must be in the object model, the
 * user must be allowed to view the record class, the area named in the request must exist and
 * match its model entry, and the user must be allowed to view that area. When the database holds
 * no record for the area, the client gets a fresh record linked to the area, which this code does
 * not persist.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.dev.types.ControlledArea;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

public final class ControlledAreaStateRecordHandler extends BaseHandler {
    private static final Logger logger = LogManager.getLogger(ControlledAreaStateRecordHandler.class);
    private final JsonApiCrudOps crud;
    public ControlledAreaStateRecordHandler(@NonNull JsonServletCore core,
                                            @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/controlledAreaStateRecord/list")
    Object listControlledAreaStateRecord(HttpServletRequest request,
                                         WebAppAuthenticatedUser u,
                                         WebAppRestrictionEnforcer e,
                                         Session s,
                                         List<Runnable> c) throws Exception {
        return crud.getAllOfType(ControlledAreaStateRecord.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledAreaStateRecord/show")
    Object showControlledAreaStateRecord(HttpServletRequest request,
                                         WebAppAuthenticatedUser u,
                                         WebAppRestrictionEnforcer e,
                                         Session s,
                                         List<Runnable> c) throws Exception {
        // A missing model entry ends the request with a bare RuntimeException rather than one of
        // the web status exceptions used below.
        if (core.objectModel.findByPojoClass(ControlledAreaStateRecord.class) == null) {
            throw new RuntimeException();
        }
        // The class-level view check runs before any database lookup, so a user without it gets
        // Forbidden even for an area id that does not exist.
        if (!e.allowViewClass(ControlledAreaStateRecord.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "showControlledAreaStateRecord: !allowViewClass(ControlledAreaStateRecord)");
            throw new ForbiddenException();
        }

        // The id in the request names a ControlledArea, not a state record; the record is located
        // afterwards through the area.
        IdBundle idBundle = core.getIdBundle(ControlledArea.class, request);
        ControlledArea controlledArea = (ControlledArea) JsonServletCore.getByIdBundle(ControlledArea.class, idBundle, s);
        if (controlledArea == null) {
            throw new NotFoundException();
        }
        core.verifyObjectClass(controlledArea, idBundle, core.objectModel.findByPojoClass(ControlledArea.class));
        // Per-object check, separate from the class-level one above: a user may view state records
        // in general and still be refused for this particular area.
        if (!e.allowView(controlledArea)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "showControlledAreaStateRecord: !allowView(controlledArea)");
            throw new ForbiddenException();
        }

        ControlledAreaStateRecord controlledAreaStateRecord =
                core.dbFacade.getControlledAreaStateRecord(s, controlledArea);
        // Null means the lookup found no state for this area. The placeholder carries only the
        // area link, so the client still receives an instance object instead of a not-found error.
        if (controlledAreaStateRecord == null) {
            controlledAreaStateRecord = new ControlledAreaStateRecord();
            controlledAreaStateRecord.setControlledArea(controlledArea);
        }
        JSONObject jsonResult = new JSONObject();
        // The result is wrapped under the key instance. toJson receives the enforcer, so the
        // serialised fields can depend on the user's restrictions.
        jsonResult.put("instance", core.toJson(controlledAreaStateRecord, e));
        return jsonResult;
    }
}
