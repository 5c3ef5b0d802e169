package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.bio.BioSampleData;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * These cover the same repeated delegation pattern as the other handlers in this package.
 */
@SuppressWarnings({
  "PMD.TooManyMethods", "PMD.ImmutableField", "DuplicatedCode", "UnnecessaryModifier" })
public final class BioSampleDataHandler extends BaseHandler
{
  // The only field; it is final, set by the constructor and used by every method.
  private final JsonApiCrudOps crud;

  /** Constructor. */
  public BioSampleDataHandler(@NonNull final JsonServletCore servletCore, @NonNull final JsonApiCrudOps crud)
  {
    // BaseHandler takes the servlet core; this class never uses it directly.
    super(servletCore);
    // The @NonNull annotation performs no runtime check, so a null would only fail once a method
    // calls crud.
    this.crud = crud;
  }

  /** List instances of BioSampleData. */
  @JsonMethod("/bioSampleData/list")
  Object listBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // No offset, max or order parameters are documented here, so any paging behaviour comes solely
    // from getAllOfType.
    return this.crud.getAllOfType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Show BioSampleData.
   */
  @JsonMethod("/bioSampleData/show")
  Object showBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // The same show path shape as the other handlers, but with no documented id parameter or
    // response schema.
    return this.crud.getByType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer, session,
      cleanups);
  }

  /**
   * Bytes BioSampleData.
   */
  @JsonMethod("/bioSampleData/bytes")
  Object bytesBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // This is the only method in these handlers that calls getBytesByType; what it returns differs
    // from show only through that crud method.
    return this.crud.getBytesByType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Create BioSampleData.
   */
  @JsonMethod("/bioSampleData/create")
  Object createBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Without annotations, the expected request body for create is defined entirely by
    // createByType.
    return this.crud.createByType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Save BioSampleData.
   */
  @JsonMethod("/bioSampleData/save")
  Object saveBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Save and update go to different crud calls, saveByType and updateByType, even though neither
    // documents its inputs here.
    return this.crud.saveByType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Edit BioSampleData.
   */
  @JsonMethod("/bioSampleData/edit")
  Object editBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Forwards to editByType, which is distinct from both save and update.
    return this.crud.editByType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Update BioSampleData.
   */
  @JsonMethod("/bioSampleData/update")
  Object updateBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // No upsert or id parameter is documented for this type, unlike the update methods above.
    return this.crud.updateByType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Delete BioSampleData.
   */
  @JsonMethod("/bioSampleData/delete")
  Object deleteBioSampleData(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Delete returns whatever deleteByType produces; no response shape is documented for it.
    return this.crud.deleteByType(BioSampleData.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

}
