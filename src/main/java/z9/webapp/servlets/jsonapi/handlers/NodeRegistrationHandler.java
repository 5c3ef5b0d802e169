/*
 * Serves the JSON API for NodeRegistration records. Eight routes hand NodeRegistration.class
 * straight to the shared JsonApiCrudOps operations, while register and offlinePreregister run
 * their own update flow. Both custom flows require an admin role and load the record by id inside
 * a transaction. They check update permission before and after applying request parameters as a
 * delta, then pass the record to the brand-specific registration hook before validating and saving
 * it. register also writes at most one uploaded .license file into the configured license folder
 * and returns the record as JSON, while offlinePreregister sends the hook's string result back as
 * a file download.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.brand.BrandedNodeRegistrationHandler;
import z9.db.DbFacade;
import z9.meta.ClassMeta;
import z9.om.ChangeTracked;
import z9.om.NodeRegistration;
import z9.om.cred.priv.AppPrivRole;
import z9.presentation.SoftwareVersion;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.OutputStreamResult;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

/**
 * JSON API handler for NodeRegistration.
 */
public final class NodeRegistrationHandler extends BaseHandler
{
  private static final Logger logger = LogManager.getLogger(NodeRegistrationHandler.class);
  /**
   * Shared CRUD helper. The generic routes delegate to it, and register and offlinePreregister use
   * it to read the record id from the request.
   */
  private final JsonApiCrudOps crud;

  public NodeRegistrationHandler(@NonNull JsonServletCore core,
                                @NonNull JsonApiCrudOps crud)
  {
    super(core);

    this.crud = crud;
  }

  /**
   * Each generic route only binds NodeRegistration.class to the matching JsonApiCrudOps call and
   * passes the request context through unchanged, so its permission and format rules live in that
   * helper.
   */
  @JsonMethod("/nodeRegistration/list")
  Object listNodeRegistration(HttpServletRequest request,
                              WebAppAuthenticatedUser u,
                              WebAppRestrictionEnforcer e,
                              org.hibernate.Session s,
                              List<Runnable> c)
      throws Exception
  {
    return crud.getAllOfType(NodeRegistration.class, request, u, e, s, c);
  }

  @JsonMethod("/nodeRegistration/search")
  Object searchNodeRegistration(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                org.hibernate.Session s,
                                List<Runnable> c)
      throws Exception
  {
    return crud.searchAllOfType(NodeRegistration.class, request, u, e, s, c);
  }

  @JsonMethod("/nodeRegistration/show")
  Object showNodeRegistration(HttpServletRequest request,
                              WebAppAuthenticatedUser u,
                              WebAppRestrictionEnforcer e,
                              org.hibernate.Session s,
                              List<Runnable> c)
      throws Exception
  {
    return crud.getByType(NodeRegistration.class, request, u, e, s, c);
  }

  @JsonMethod("/nodeRegistration/create")
  Object createNodeRegistration(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                org.hibernate.Session s,
                                List<Runnable> c)
      throws Exception
  {
    return crud.createByType(NodeRegistration.class, request, u, e, s, c);
  }

  @JsonMethod("/nodeRegistration/save")
  Object saveNodeRegistration(HttpServletRequest request,
                              WebAppAuthenticatedUser u,
                              WebAppRestrictionEnforcer e,
                              org.hibernate.Session s,
                              List<Runnable> c)
      throws Exception
  {
    return crud.saveByType(NodeRegistration.class, request, u, e, s, c);
  }

  @JsonMethod("/nodeRegistration/edit")
  Object editNodeRegistration(HttpServletRequest request,
                              WebAppAuthenticatedUser u,
                              WebAppRestrictionEnforcer e,
                              org.hibernate.Session s,
                              List<Runnable> c)
      throws Exception
  {
    return crud.editByType(NodeRegistration.class, request, u, e, s, c);
  }

  @JsonMethod("/nodeRegistration/update")
  Object updateNodeRegistration(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                org.hibernate.Session s,
                                List<Runnable> c)
      throws Exception
  {
    return crud.updateByType(NodeRegistration.class, request, u, e, s, c);
  }

  @JsonMethod("/nodeRegistration/delete")
  Object deleteNodeRegistration(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                org.hibernate.Session s,
                                List<Runnable> c)
      throws Exception
  {
    return crud.deleteByType(NodeRegistration.class, request, u, e, s, c);
  }

  /**
   * Updates an existing registration from form data and request parameters, stores an uploaded
   * license file, and runs the brand's register hook on the record and that file. It throws
   * ForbiddenException on a failed role, class or instance check, NotFoundException when no record
   * has the id, and BadRequestException on a bad upload or on validation errors; on success it
   * returns an object holding the instance.
   */
  @JsonMethod("/nodeRegistration/register")
  Object registerNodeRegistration(HttpServletRequest request,
                                  WebAppAuthenticatedUser u,
                                  WebAppRestrictionEnforcer e,
                                  org.hibernate.Session s,
                                  List<Runnable> c)
      throws Exception
  {
    // The role check comes first, so a non-admin is rejected before any parsing or database
    // access.
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);

    @SuppressWarnings("rawtypes")
    Class domainClass = NodeRegistration.class;

    // get parameters
    Map<String, Object> params = JsonServletCore.parseAnyFormData(request, u);
    // find metadata for domain class
    ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
    // A missing ClassMeta means the object model does not know the class, so this is raised as an
    // illegal argument rather than as a client error.
    if (cm == null) {
      throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
    }
    // check authorization for class
    if (!e.allowUpdateClass(domainClass)) {
      logger.info(JsonServletCore.logPrefix(u)
                  + "registerNodeRegistration: !allowUpdateClass("
                  + domainClass.getSimpleName() + ")");
      throw new ForbiddenException();
    }
    Serializable idObj = crud.getIdObj(domainClass, request);
    // The transaction is opened, or an active one reused, before the load so that reading and the
    // later updates share one unit of work.
    DbFacade.beginTransactionIfNotActive(s);
    NodeRegistration o = (NodeRegistration) s.get(cm.getPojoClass(), idObj);
    if (o == null) {
      throw new NotFoundException();
    }
    // The version is captured before any parameters are applied and is handed to validate below as
    // the state before this request.
    Integer versionBefore = JsonServletCore.getVersion(o);
    // Permission is checked on the record as loaded and again after the delta, so a request can
    // neither edit a record it may not update nor turn a record into one it may not update.
    if (!core.allowUpdate(domainClass, e, o)) {
      logger.info(JsonServletCore.logPrefix(u) + "registerNodeRegistration(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
      throw new ForbiddenException();
    }
    // Parsed form data is applied first and the request parameter map second, so for a property
    // given in both, the parameter-map value is applied last.
    core.objectModel.uriForm().applyParamsAsDelta(o, params, s);
    core.objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);
    if (!core.allowUpdate(domainClass, e, o)) {
      logger.info(JsonServletCore.logPrefix(u) + "registerNodeRegistration(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
      throw new ForbiddenException();
    }
    // Auto properties are filled in before the hook runs, so register receives the record with
    // them already set.
    DbFacade.setAutoProperties(o);

    //
    // Start of unique to NodeRegistration
    //
    // start by uploading license
    File uploadedLicenseFile = null;
    // create an instance of the file upload handler
    String folderPath = core.daemonGlobals.daemonConfig.getLicenseConfig().getLicenseFolder();
    // The multipart body is parsed with the upload's default settings, and a FileUploadException
    // is reported as a bad request instead of a server error.
    JakartaServletDiskFileUpload upload = new JakartaServletDiskFileUpload();
    List<DiskFileItem> items;
    try {
      items = upload.parseRequest(request);
    } catch (FileUploadException ex) {
      throw new BadRequestException(ex);
    }
    logger.info(JsonServletCore.logPrefix(u) + "licenseUpload: " + items.size() + " items");
    // Form fields are skipped, and the loop breaks after the first file part is written, so any
    // later file parts are ignored. With no file part, uploadedLicenseFile stays null and null is
    // what the hook receives.
    for (DiskFileItem fi : items) {
      if (fi.isFormField()) {
        // Process regular form field (input type="text"|"radio"|"checkbox", etc).
        continue;
      }
      // keep only the last path element so the file stays inside the license folder
      String fileName = new File(fi.getName()).getName();
      // Only names ending in .license are accepted; for example, a part named site.license is
      // written as site.license inside the license folder, while site.txt fails the request.
      if (!fileName.endsWith(".license")) {
        throw new BadRequestException("file must be a .license file");
      }
      long sizeInBytes = fi.getSize();
      uploadedLicenseFile = new File(folderPath, fileName);
      fi.write(uploadedLicenseFile.toPath());
      logger.info(JsonServletCore.logPrefix(u) + "Uploaded Filename: " + fileName + " sizeInBytes=" + sizeInBytes);
      break;
    }

    // execute actual registration logic
    String brand = SoftwareVersion.BRAND;
    logger.info(JsonServletCore.logPrefix(u) + "registerNodeRegistration: brand=" + brand);
    BrandedNodeRegistrationHandler brandedNodeRegistrationHandler = BrandedHooksSingleton.INSTANCE.getNodeRegistrationHandler();
    // Without a brand hook, registration cannot proceed, so the request fails with a
    // RuntimeException rather than a client error.
    if (brandedNodeRegistrationHandler == null) {
      throw new RuntimeException("No BrandedNodeRegistrationHandler");
    }
    // The hook runs after the file is on disk, and whatever state it leaves on the record is
    // validated and saved below.
    brandedNodeRegistrationHandler.register(o, uploadedLicenseFile);

    //
    // End of unique to NodeRegistration
    //

    JSONArray jsonErrors = core.validate(o, versionBefore, request, u);
    // Saving happens only when validation returns no errors. The record is stamped with the
    // current time and username when it is change tracked.
    if (jsonErrors == null) {
      if (o instanceof ChangeTracked) {
        DbFacade.setLastModified((ChangeTracked) o, new Date(), e.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
      }
      s.update(o);
      // A null or blank nodeName leaves the linked node untouched. Otherwise the node takes that
      // name; for example, nodeName "Lobby" renames the node to Lobby and updates it too.
      if (!NullSafe.isNullOrBlank(o.getNodeName())) {
        o.getNode().setName(o.getNodeName());
        s.update(o.getNode());
      }
    }
    JSONObject jsonResult = new JSONObject();
    if (jsonErrors != null) {
      jsonResult.put("errors", jsonErrors);
    }
    // The instance is included even when validation failed, so the error body shows the record as
    // it stood after the delta and the hook.
    jsonResult.put("instance", core.toJson(o, e));
    if (jsonErrors != null) {
      // Validation errors are thrown rather than returned, carrying the errors-and-instance JSON
      // as the body; the updates above were skipped in this case.
      throw new BadRequestException("Validation errors", jsonResult.toString());
    }
    return jsonResult;
  }

  /**
   * Runs the same update flow as register but with no file upload. The brand hook's
   * offlinePreregister returns a string which, after a clean validation and save, is sent as a
   * registration.data attachment.
   */
  @JsonMethod("/nodeRegistration/offlinePreregister")
  Object offlinePregisterNodeRegistration(HttpServletRequest request,
                                          WebAppAuthenticatedUser u,
                                          WebAppRestrictionEnforcer e,
                                          org.hibernate.Session s,
                                          List<Runnable> c)
      throws Exception
  {
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);

    @SuppressWarnings("rawtypes")
    Class domainClass = NodeRegistration.class;

    // get parameters
    Map<String, Object> params = JsonServletCore.parseAnyFormData(request, u);
    // find metadata for domain class
    ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
    if (cm == null) {
      throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
    }
    // check authorization for class
    if (!e.allowUpdateClass(domainClass)) {
      logger.info(JsonServletCore.logPrefix(u)
                  + "offlinePregisterNodeRegistration: !allowUpdateClass("
                  + domainClass.getSimpleName() + ")");
      throw new ForbiddenException();
    }
    Serializable idObj = crud.getIdObj(domainClass, request);
    DbFacade.beginTransactionIfNotActive(s);
    NodeRegistration o = (NodeRegistration) s.get(cm.getPojoClass(), idObj);
    if (o == null) {
      throw new NotFoundException();
    }
    Integer versionBefore = JsonServletCore.getVersion(o);
    if (!core.allowUpdate(domainClass, e, o)) {
      logger.info(JsonServletCore.logPrefix(u)
                  + "offlinePregisterNodeRegistration(" + domainClass.getSimpleName()
                  + "): !core.allowUpdate()");
      throw new ForbiddenException();
    }
    core.objectModel.uriForm().applyParamsAsDelta(o, params, s);
    core.objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);
    if (!core.allowUpdate(domainClass, e, o)) {
      logger.info(JsonServletCore.logPrefix(u)
                  + "offlinePregisterNodeRegistration(" + domainClass.getSimpleName()
                  + "): !core.allowUpdate()");
      throw new ForbiddenException();
    }
    DbFacade.setAutoProperties(o);

    //
    // Start of unique to NodeRegistration
    //
    // execute actual preregistration logic
    String brand = SoftwareVersion.BRAND;
    logger.info(JsonServletCore.logPrefix(u) + "offlinePregisterNodeRegistration: brand=" + brand);
    BrandedNodeRegistrationHandler brandedNodeRegistrationHandler = BrandedHooksSingleton.INSTANCE.getNodeRegistrationHandler();
    if (brandedNodeRegistrationHandler == null) {
      throw new RuntimeException("No BrandedNodeRegistrationHandler");
    }
    // The hook runs before validation, so it is called even when validation later rejects the
    // request. The result is final so the anonymous writer below can capture it.
    final String offlinePreregisterResult = brandedNodeRegistrationHandler.offlinePreregister(o);
    //
    // End of unique to NodeRegistration
    //

    JSONArray jsonErrors = core.validate(o, versionBefore, request, u);
    if (jsonErrors == null) {
      if (o instanceof ChangeTracked) {
        DbFacade.setLastModified((ChangeTracked) o, new Date(), e.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
      }
      s.update(o);
      if (!NullSafe.isNullOrBlank(o.getNodeName())) {
        o.getNode().setName(o.getNodeName());
        s.update(o.getNode());
      }
    }
    // On success the response is a download rather than JSON: the writer emits the hook's string
    // as UTF-8 bytes with a binary content type.
    if (jsonErrors == null) {
      final String contentDisposition = "attachment; filename=\"registration.data\"";
      return new OutputStreamResult("application/binary", contentDisposition) {
        @Override
        public void write(OutputStream os)
            throws Exception
        {
          os.write(offlinePreregisterResult.getBytes("UTF-8"));
        }
      };
    }
    // Reached when validation reported errors; the errors and the instance are wrapped into the
    // bad-request body as in register.
    JSONObject jsonResult = new JSONObject();
    if (jsonErrors != null) {
      jsonResult.put("errors", jsonErrors);
    }
    jsonResult.put("instance", core.toJson(o, e));
    if (jsonErrors != null) {
      throw new BadRequestException("Validation errors", jsonResult.toString());
    }
    return jsonResult;
  }
}
