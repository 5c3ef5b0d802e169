/*
 * Binds the custom-screen entity (Screen) to nine @JsonMethod routes, each of which forwards its
 * five arguments unchanged to one JsonApiCrudOps method with Screen.class as the type. Besides the
 * usual CRUD set it has an image route, the only route in these handlers that calls
 * getImageByType. None of the routes carry OpenAPI or @Community annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.customscreen.Screen;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The {@code screen/*} family; every route delegates to {@link JsonApiCrudOps}.
 */
public final class ScreenHandler extends BaseHandler {
    /**
     * Shared CRUD engine for every Screen route; it is final and assigned only in the constructor.
     */
    private final JsonApiCrudOps crud;

    /**
     * Passes core to BaseHandler and stores crud; both arguments are expected to be non-null.
     */
    public ScreenHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Lists Screen records through crud.getAllOfType; any paging or ordering is handled there.
     */
    @JsonMethod("/screen/list")
    Object listScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Searches Screen records through crud.searchAllOfType.
     */
    @JsonMethod("/screen/search")
    Object searchScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Returns a single Screen through crud.getByType; the record is identified from the request
     * inside crud.
     */
    @JsonMethod("/screen/show")
    Object showScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Returns image data for a Screen through crud.getImageByType; the result is still returned as
     * Object, so how the image is encoded depends on crud.
     */
    @JsonMethod("/screen/image")
    Object imageScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getImageByType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Create route for Screen through crud.createByType.
     */
    @JsonMethod("/screen/create")
    Object createScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Save route for Screen through crud.saveByType, a separate call from create and update.
     */
    @JsonMethod("/screen/save")
    Object saveScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Edit route for Screen through crud.editByType.
     */
    @JsonMethod("/screen/edit")
    Object editScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Update route for Screen through crud.updateByType.
     */
    @JsonMethod("/screen/update")
    Object updateScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Delete route for Screen through crud.deleteByType.
     */
    @JsonMethod("/screen/delete")
    Object deleteScreen(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(Screen.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }
}
