/*
 * Serves door state records over the JSON API: the list route forwards to the shared crud helper,
 * while the show route looks a record up through its Door. Show checks, in order, that the record
 * class is in the object model, that the user may view that class, that the door exists and has
 * the expected class, and that the user may view that door, and only then reads the record from
 * the database facade. A missing record is replaced by an empty one tied to the door, so a visible
 * door always yields an "instance".
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.types.Door;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

public final class DoorStateRecordHandler extends BaseHandler {

    private final static Logger logger = LogManager.getLogger(DoorStateRecordHandler.class);
    private final JsonApiCrudOps crud;

    public DoorStateRecordHandler(@NonNull JsonServletCore commonCore,
            @NonNull JsonApiCrudOps jsonApiCrudOps) {
        super(commonCore);
        this.crud = jsonApiCrudOps;
    }

    @JsonMethod("/doorStateRecord/list")
    Object listDoorStateRecord(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.getAllOfType(DoorStateRecord.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    @SuppressWarnings("null")
    @JsonMethod("/doorStateRecord/show")
    Object showDoorStateRecord(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        // The record class is used only for the class-level checks; the id in the request
        // identifies the Door, not the record.
        var clz = DoorStateRecord.class;
        // A record class missing from the object model fails with a bare RuntimeException rather
        // than a client error.
        if (core.objectModel.findByPojoClass(clz) == null) {
            throw new RuntimeException();
        }
        if (!enforcer.allowViewClass(clz)) {
            logger.info(JsonServletCore.logPrefix(requestingUser) + "showDoorStateRecord: !allowViewClass(DoorStateRecord)");
            throw new ForbiddenException();
        }

        // The id bundle is built against Door.class, so the request id is resolved as a door id.
        IdBundle idBundle = core.getIdBundle(Door.class, httpReq);
        Door door = (Door) JsonServletCore.getByIdBundle(Door.class, idBundle, session);
        if(door == null){
            throw new NotFoundException();
        }
        // Confirms the loaded object matches the class the id was resolved for before the
        // per-object permission check runs on it.
        core.verifyObjectClass(door, idBundle, core.objectModel.findByPojoClass(Door.class));

        if (!enforcer.allowView(door)) {
            logger.info(JsonServletCore.logPrefix(requestingUser) + "showDoorStateRecord: !allowView(door)");
            throw new ForbiddenException();
        }

        var doorStateRecord = core.dbFacade.getDoorStateRecord(session, door);
        // With no stored record, a new DoorStateRecord holding the constructor's defaults and
        // pointing at the door is returned instead of a not-found error.
        if (doorStateRecord == null) {
            doorStateRecord = new DoorStateRecord();
            doorStateRecord.setDoor(door);
        }

        var jsonResult = new JSONObject();
        jsonResult.put("instance", core.toJson(doorStateRecord, enforcer));
        return jsonResult;
    }
}
