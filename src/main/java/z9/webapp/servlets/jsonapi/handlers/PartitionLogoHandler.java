/*
 * Exposes PartitionLogo records over the JSON API as eight endpoints: list, show, image, create,
 * save, edit, update and delete. Each method applies the same multi-partition license check as the
 * Partition endpoints through LicenseFacade.verify, then delegates to the shared JsonApiCrudOps
 * with PartitionLogo.class. None of the methods carry OpenAPI annotations. The image endpoint is
 * the one extra operation, going to getImageByType, and there is no search endpoint.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.PartitionLogo;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * As in the Partition handler, the only state is the final crud reference, and per-request data
 * comes in as arguments.
 */
public final class PartitionLogoHandler extends BaseHandler
{
    /**
     * Every endpoint below delegates to this instance, which is never reassigned after
     * construction.
     */
    private final JsonApiCrudOps crud;
    
    public PartitionLogoHandler(@NonNull final JsonServletCore core,
                            @NonNull final JsonApiCrudOps crud)
    {
        // The core goes to BaseHandler, and no logo endpoint reads it directly.
        super(core);
        this.crud = crud;
    }
     
    /**
     * Logos are gated by the multi-partition license rather than by a logo-specific one.
     */
    @JsonMethod("/partitionLogo/list")
    Object listPartitionLogo(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception
    {
        // The check comes before getAllOfType, so an unlicensed account never reaches the query.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        return crud.getAllOfType(PartitionLogo.class, request, u, e, s, c);
    }
    
    @JsonMethod("/partitionLogo/show")
    Object showPartitionLogo(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception
    {
        // The license is verified before the single-logo lookup.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        return crud.getByType(PartitionLogo.class, request, u, e, s, c);
    }
    
    /**
     * Image is the only endpoint in either handler that calls getImageByType instead of a plain
     * CRUD operation.
     */
    @JsonMethod("/partitionLogo/image")
    Object imagePartitionLogo(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              final List<Runnable> c) throws Exception
    {
        // The license gate runs before any image data is fetched.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // The method returns whatever getImageByType produces, without building a response of its
        // own.
        return crud.getImageByType(PartitionLogo.class, request, u, e, s, c);
    }
    
    @JsonMethod("/partitionLogo/create")
    Object createPartitionLogo(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              final List<Runnable> c) throws Exception
    {
        // Creating a logo requires the same license as reading one.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        return crud.createByType(PartitionLogo.class, request, u, e, s, c);
    }
    
    @JsonMethod("/partitionLogo/save")
    Object savePartitionLogo(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception
    {
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // The save goes through the caller's session, as with Partition.
        return crud.saveByType(PartitionLogo.class, request, u, e, s, c);
    }
    
    @JsonMethod("/partitionLogo/edit")
    Object editPartitionLogo(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception
    {
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        return crud.editByType(PartitionLogo.class, request, u, e, s, c);
    }
    
    @JsonMethod("/partitionLogo/update")
    Object updatePartitionLogo(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              final List<Runnable> c) throws Exception
    {
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // Unlike Partition's update, nothing here documents an upsert flag, though any such
        // parameter would still reach updateByType inside request.
        return crud.updateByType(PartitionLogo.class, request, u, e, s, c);
    }
    
    @JsonMethod("/partitionLogo/delete")
    Object deletePartitionLogo(final HttpServletRequest request,
                               final WebAppAuthenticatedUser u,
                               final WebAppRestrictionEnforcer e,
                               final Session s,
                               final List<Runnable> c) throws Exception
    {
        // Deletion is refused before the session is used when the license check fails.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        return crud.deleteByType(PartitionLogo.class, request, u, e, s, c);
    }
}
