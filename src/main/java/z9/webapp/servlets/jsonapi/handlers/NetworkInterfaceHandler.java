/*
 * Lists, shows and updates the network interfaces described in the interfaces file through JSON
 * routes. Each request parses the file afresh with NetworkInterfaces.parseFile and converts the
 * parsed contents into NetworkInterface objects with Domain2Network. For show and update, it then
 * picks the interface whose name equals the request id. Viewing requires the NETWORK_VIEW admin
 * permission and updating requires NETWORK_MODIFY. An update layers request data onto the matched
 * interface, validates it, merges it back into the same parsed contents and writes them to
 * NetworkInterfaces.STANDARD_LOCATION; nothing but the static logger is kept between requests.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.linux.network.Domain2Network;
import z9.linux.network.interfaces.NetworkInterfaces;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.network.NetworkInterface;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.util.Streams;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

public final class NetworkInterfaceHandler extends BaseHandler {
  private static final Logger logger = LogManager.getLogger(NetworkInterfaceHandler.class);

  public NetworkInterfaceHandler(@NonNull JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
    super(core);
  }

  /**
   * Returns all decoded interfaces under instanceList, with no paging or filtering; a file with no
   * interfaces gives an empty list rather than an error.
   */
  @JsonMethod(value = "/networkInterface/list")
  Object networkInterfaceList(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // validate permissions
    webAppRestrictionEnforcer.verifyAuthorization(
        new AdminPermission(AdminPermission.Value.NETWORK_VIEW, true));

    final NetworkInterfaces networkInterfacesFileContents = NetworkInterfaces.parseFile();
    final NetworkInterface[] interfaceArray =
        Domain2Network.fromNetworkInterfaces(networkInterfacesFileContents);

    final List<NetworkInterface> listResult = new ArrayList<>();
    for (NetworkInterface networkInterface : interfaceArray) {
      listResult.add(networkInterface);
    }

    // Only the exact value xml is rejected, while an absent format or any other value proceeds to
    // JSON. The check follows the file parse, so a parse failure surfaces first.
    final String format = HTTP.getOptionalStringParameter(request, "format", null);
    if (NullSafe.equals(format, "xml")) {
      throw new BadRequestException("XML not supported for this resource");
    }

    final JSONObject jsonResult = new JSONObject();
    jsonResult.put("instanceList", core.toJson(listResult, webAppRestrictionEnforcer));
    return jsonResult;
  }

  /**
   * Finds one interface by comparing the String id with each decoded interface's name and keeps
   * the first match. For id eth0 it returns the entry whose getName() is eth0, and an unknown name
   * ends in NotFoundException. The reply wraps the match under instance.
   */
  @JsonMethod(value = "/networkInterface/show")
  Object networkInterfaceShow(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // validate permissions
    webAppRestrictionEnforcer.verifyAuthorization(
        new AdminPermission(AdminPermission.Value.NETWORK_VIEW, true));

    final String id = core.getIdObjOfType(String.class, request);

    final NetworkInterfaces networkInterfacesFileContents = NetworkInterfaces.parseFile();
    NetworkInterface networkInterface = null;
    for (final NetworkInterface candidate :
        Domain2Network.fromNetworkInterfaces(networkInterfacesFileContents)) {
      if (NullSafe.equals(candidate.getName(), id)) {
        networkInterface = candidate;
        break;
      }
    }
    if (networkInterface == null) {
      throw new NotFoundException();
    }

    final JSONObject jsonResult = new JSONObject();
    jsonResult.put("instance", core.toJson(networkInterface, webAppRestrictionEnforcer));
    return jsonResult;
  }

  /**
   * One parsed contents object supplies the interface to edit, receives the merged edit and is
   * serialized for the write, so the written text starts from the file as read at the start of
   * this request. Form data is parsed before the NETWORK_MODIFY check runs.
   */
  @JsonMethod(value = "/networkInterface/update")
  Object networkInterfaceUpdate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // parse request form data
    final Map<String, Object> params = core.parseAnyFormData(request, webAppAuthenticatedUser);

    // validate permissions
    webAppRestrictionEnforcer.verifyAuthorization(
        new AdminPermission(AdminPermission.Value.NETWORK_MODIFY, true));

    final String id = core.getIdObjOfType(String.class, request);

    final NetworkInterfaces networkInterfacesFileContents = NetworkInterfaces.parseFile();
    NetworkInterface networkInterface = null;
    for (final NetworkInterface candidate :
        Domain2Network.fromNetworkInterfaces(networkInterfacesFileContents)) {
      if (NullSafe.equals(candidate.getName(), id)) {
        networkInterface = candidate;
        break;
      }
    }
    if (networkInterface == null) {
      throw new NotFoundException();
    }

    // apply parsed request data
    core.objectModel.uriForm().applyParamsAsDelta(networkInterface, params, session);

    // then HTTP request parameters, applied on top
    core.objectModel
        .uriForm()
        .applyParamsAsDelta(networkInterface,
            HTTP.convertSingletonsToStrings(request.getParameterMap()),
            session);

    // validate permissions to update instance
    if (!core.allowUpdate(
        NetworkInterface.class, webAppRestrictionEnforcer, networkInterface)) {
      logger.info(
          core.logPrefix(webAppAuthenticatedUser) + "networkInterfaceUpdate: !core.allowUpdate()");
      throw new ForbiddenException();
    }

    // Runs after the update permission check and before validation, so validation sees the
    // auto-set properties.
    DbFacade.setAutoProperties(networkInterface);

    // validate instance
    final JSONArray jsonErrors = core.validate(networkInterface, null, request, webAppAuthenticatedUser);

    // A null error array means the instance is valid, and only then is the file rewritten; the
    // whole file text is logged before and after the merge.
    if (jsonErrors == null) {
      logger.info(
          core.logPrefix(webAppAuthenticatedUser)
              + "networkInterfaceUpdate: before:\n"
              + networkInterfacesFileContents.toFileString());
      // Pushes the edited interface into the parsed contents, and updatedFileString is their
      // serialized form.
      Domain2Network.updateNativeInterfaces(networkInterface, networkInterfacesFileContents);
      final String updatedFileString = networkInterfacesFileContents.toFileString();
      logger.info(
          core.logPrefix(webAppAuthenticatedUser)
              + "networkInterfaceUpdate: after:\n"
              + updatedFileString);
      final File file = new File(NetworkInterfaces.STANDARD_LOCATION);
      // getBytes() encodes with the platform default charset.
      Streams.writeToFile(file, updatedFileString.getBytes());
      logger.info(
          core.logPrefix(webAppAuthenticatedUser) + "Wrote to: " + file.getAbsolutePath());
    }

    // output HTTP response
    final JSONObject jsonResult = new JSONObject();
    // On validation failure the body holds both the errors and the instance as edited by the
    // request, although nothing was written.
    if (jsonErrors != null) {
      jsonResult.put("errors", jsonErrors);
    }
    jsonResult.put("instance", core.toJson(networkInterface, webAppRestrictionEnforcer));

    // report validation errors
    if (jsonErrors != null) {
      // BadRequestException carries the JSON body as its second argument, so only a valid update
      // returns normally.
      throw new BadRequestException("Validation errors", jsonResult.toString());
    }

    return jsonResult;
  }
}
