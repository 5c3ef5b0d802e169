/*
 * Exposes nine routes for Report records, from listing and search through create, save, edit,
 * update and delete, and holds no logic of its own. Every method takes the same five arguments
 * (servlet request, authenticated user, restriction enforcer, Hibernate session and a list of
 * cleanup runnables). It hands them unchanged and in the same order to one shared JsonApiCrudOps
 * call, adding the Report class literal where the call takes one. None of these methods carries
 * OpenAPI annotations, so nothing here documents their parameters or responses.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.report.Report;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * {@code report:*} JSON endpoints. Each endpoint delegates to {@link JsonApiCrudOps}.
 */
public final class ReportHandler extends BaseHandler {

  /**
   * Shared by every route in this handler; final and assigned once in the constructor, so all
   * requests served by one instance go through the same operations object.
   */
  private final JsonApiCrudOps crud;

  public ReportHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
    // Java requires the superclass constructor to run first; core is handed to BaseHandler and not
    // kept in a field of this class.
    super(core);
    this.crud = crud;
  }

  @JsonMethod("/report/list")
  Object listReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.getAllOfType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  @JsonMethod("/report/search")
  Object searchReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    // Search differs from list only in which crud method is called; the request is forwarded
    // whole, so any search criteria are read there, not here.
    return crud.searchAllOfType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  @JsonMethod("/report/show")
  Object showReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    // Show reads no id itself; whatever identifies the record travels inside the forwarded
    // request.
    return crud.getByType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  @JsonMethod("/report/report")
  Object reportReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    // Unlike its siblings, this call passes no Report.class, so nothing in the delegation itself
    // ties the result to Report.
    return crud.reportByType(
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  @JsonMethod("/report/create")
  Object createReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    // create and save go to distinct crud methods with identical arguments; how they differ is
    // decided entirely inside JsonApiCrudOps.
    return crud.createByType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  @JsonMethod("/report/save")
  Object saveReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.saveByType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * edit and update likewise share arguments and differ only in the crud method reached,
   * editByType versus updateByType.
   */
  @JsonMethod("/report/edit")
  Object editReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.editByType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  @JsonMethod("/report/update")
  Object updateReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.updateByType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Delete returns the crud result as is; any exception thrown by deleteByType propagates out
   * through the throws clause with no handling here.
   */
  @JsonMethod("/report/delete")
  Object deleteReport(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.deleteByType(
        Report.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

}
