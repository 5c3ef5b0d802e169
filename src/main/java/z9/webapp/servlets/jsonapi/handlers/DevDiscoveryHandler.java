/*
 * Serves the /dev/discovery JSON endpoint, which finds devices that could be provisioned and
 * returns them as JSON or XML. A request with a discoveryRoot hands discovery to the driver
 * coordinator for that stored device, then marks results that already exist in the database
 * through matchProvisionedDevs. Without a root, the server browses the local network itself: by
 * default through an mDNS library, or through the avahi-browse command when the USE_AVAHI system
 * property is "true". Every path filters candidates through the restriction fields of the
 * DevDiscoveryParams built from the request. Results the object model compares as equal are then
 * collapsed before the survivors are serialised.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jmdns.ServiceInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.license.LicenseFacade;
import z9.mdns.Z9mDNSFilter_SpCore;
import z9.mdns.avahi.AvahiBrowseOutput;
import z9.meta.ObjectModel;
import z9.om.ObjPropertyAuto;
import z9.om.api.DevDiscoveryParams;
import z9.om.api.DevDiscoveryResult;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.om.evt.EvtDevRef;
import z9.tools.Z9Discovery_SpCore;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Processes;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.xml.ControllerRef;
import z9.xml.DevDiscoveryResultList;

public final class DevDiscoveryHandler extends BaseHandler
{
  private static final Logger logger = LogManager.getLogger(DevDiscoveryHandler.class);

  /**
   * Read once when the class loads; only the exact property value "true" selects the avahi-browse
   * path, and any other value or a missing property leaves it false. The field is public and not
   * final, so code elsewhere can change it at runtime and the next request sees the new value.
   */
  public static boolean USE_AVAHI = NullSafe.equals(System.getProperty("USE_AVAHI","false"),"true");

  public DevDiscoveryHandler(@NonNull final JsonServletCore core)
  {
    super(core);
  }

  /**
   * Picks one of three exclusive modes from discoveryRoot and USE_AVAHI, and each mode fills
   * listResult. A shared pass then drops duplicates, and the format parameter chooses XML or JSON
   * output.
   */
  @JsonMethod("/dev/discovery")
  Object devDiscovery(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    Class domainClass = Dev.class;
    // Discovery requires permission to create Dev objects; a user without it is logged and gets
    // ForbiddenException before any request data is parsed.
    if(!e.allowCreateClass(domainClass))
    {
      logger.info(JsonServletCore.logPrefix(u) + "devDiscovery(" + domainClass.getSimpleName() +"): !allowCreateClass(" + domainClass.getSimpleName() +")");
      throw new ForbiddenException();
    }

    Map<String,Object> params = JsonServletCore.parseAnyFormData(request, u);
    DevDiscoveryParams discoveryParams = new DevDiscoveryParams();
    core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(discoveryParams, params, s); // pick up attributes, relations, etc. from JSON body
    // Applied after the body, so a query parameter overrides the same attribute from the JSON
    // body; both calls write deltas into the same discoveryParams.
    core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(discoveryParams, HTTP.convertSingletonsToStrings(request.getParameterMap()), s); // pick up overrides from HTTP query params
    List<DevDiscoveryResult> listResult = new ArrayList<>();

    // discoveryRoot gets its own check because a silent override would change which device is
    // scanned. Values compare as strings: body 12 with query "12" passes, while body 12 with query
    // "13" is rejected. If only one side supplies it, nothing is checked.
    Object bodyDiscoveryRoot = params.get("discoveryRoot");
    String queryDiscoveryRoot = request.getParameter("discoveryRoot");
    if(bodyDiscoveryRoot != null && queryDiscoveryRoot != null && !queryDiscoveryRoot.equals(String.valueOf(bodyDiscoveryRoot)))
    {
      throw new BadRequestException("discovery: conflicting 'discoveryRoot' in body (" + bodyDiscoveryRoot + ") and query (" + queryDiscoveryRoot + ")");
    }
    // A non-null root means driver-based discovery through a stored device. The device must exist
    // in this session and be one of the three accepted kinds, otherwise the request is rejected as
    // bad.
    Integer discoveryRootUnid = discoveryParams.getDiscoveryRoot();
    if(discoveryRootUnid != null)
    {
      Dev discoveryRootDev = (Dev)s.get(Dev.class,discoveryRootUnid);
      if(discoveryRootDev == null)
        throw new BadRequestException("discovery: discoveryRoot device not found: " + discoveryRootUnid);
      // An SP-Core root must be a Controller on one of the SP-Core platforms; the two BACnet kinds
      // are recognised by devMod alone.
      boolean rootIsSpCoreController = (discoveryRootDev instanceof Controller) && (SpCoreDriverHelper.PLATFORMS.contains(discoveryRootDev.getDevPlatform()));
      boolean rootIsBacnetDevice = (discoveryRootDev.getDevMod() == DevMod.IO_CONTROLLER_BACNET_DEVICE); // enumerate BACnet Objects behind a device
      boolean rootIsBacnetHost = (discoveryRootDev.getDevMod() == DevMod.IO_CONTROLLER_BACNET);          // enumerate BACnet Devices on a network
      if(!rootIsSpCoreController && !rootIsBacnetDevice && !rootIsBacnetHost)
        throw new BadRequestException("discovery: discoveryRoot must be an SP-Core controller or a BACnet host (to discover devices), or a BACnet device (to enumerate its objects): " + discoveryRootUnid);
      if(rootIsBacnetDevice)
        logger.info(JsonServletCore.logPrefix(u) + "discovery: enumerating objects of BACnet device unid=" + discoveryRootUnid + " (instance " + discoveryRootDev.getLogicalAddress() + ")");
      else
        logger.info(JsonServletCore.logPrefix(u) + "discovery: device discovery rooted at " + new ControllerRef((Controller)discoveryRootDev));

      // The coordinator performs the scan for this root using the current session wrapped in a
      // SessionHolder. matchProvisionedDevs then sets dev references on the very result objects
      // that the loop below filters.
      List<DevDiscoveryResult> relayResults = core.daemonGlobals.driverCoordinator.discover(new SessionHolder(core.dbFacade, s), discoveryRootDev, discoveryParams);
      // mark results that correspond to already-provisioned devices
      matchProvisionedDevs(s, discoveryRootDev, relayResults);
      // keep only results that pass the requested restrictions
      for(DevDiscoveryResult dev : relayResults)
      {
        // A result is kept only if all five restrictions pass; rejected results are dropped
        // without a log line.
        if(    RestrictionEvaluator.passDevTypeRestriction(discoveryParams.getDevTypeRestriction(), dev.getDevType())
            && RestrictionEvaluator.passDevSubTypeRestriction(discoveryParams.getDevSubTypeRestriction(), dev.getDevSubType())
            && RestrictionEvaluator.passDevModRestriction(discoveryParams.getDevModRestriction(), dev.getDevMod(), true)
            && RestrictionEvaluator.passDevUseRestriction(discoveryParams.getDevUseRestriction(), dev.getDevUse())
            && RestrictionEvaluator.passDevPlatformRestriction(discoveryParams.getDevPlatformRestriction(), dev.getDevPlatform()))
          listResult.add(dev);
      }
    }
    else if(!USE_AVAHI)
    {
      // Default network scan: each mDNS service found becomes an IO_CONTROLLER candidate whose
      // devMod, devUse and host addresses come from the service record.
      List<ServiceInfo> serviceInfos = new Z9Discovery_SpCore().run();
      for(ServiceInfo serviceInfo : serviceInfos)
      {
        DevDiscoveryResult dev = new DevDiscoveryResult();
        dev.setName(serviceInfo.getName());
        dev.setDevType(DevType.IO_CONTROLLER);
        dev.setDevMod(Z9mDNSFilter_SpCore.toDevMod(serviceInfo));
        // The platform follows the devMod when there is one; the Z9_SECURITY fallback applies only
        // to a null devMod, and such candidates are skipped just below.
        dev.setDevPlatform((dev.getDevMod() != null) ? dev.getDevMod().getPlatform() : DevPlatform.Z9_SECURITY);
        dev.setDevUse(Z9mDNSFilter_SpCore.toDevUse(serviceInfo));
        for(String hostAddress : serviceInfo.getHostAddresses())
          dev.getHostAddresses().add(hostAddress);
        String configId = serviceInfo.getPropertyString(Z9mDNSFilter_SpCore.CONFIG_ID_KEY);
        String serialNumber = serviceInfo.getPropertyString(Z9mDNSFilter_SpCore.SERIAL_NUMBER_KEY);
        // A service that maps to no DevMod is skipped before any restriction is checked.
        if(dev.getDevMod() == null)
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: Does correspond to any DevMod, skipping: " + serviceInfo);
          continue;
        }
        // The five restriction checks run in a fixed order and stop at the first failure, logging
        // which restriction rejected the service.
        if(!RestrictionEvaluator.passDevTypeRestriction(discoveryParams.getDevTypeRestriction(), dev.getDevType()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevType=" + dev.getDevType() + " does not pass DevTypeRestriction: " + Logging.devTypeRestrictionToString(discoveryParams.getDevTypeRestriction()) + ", skipping: " + serviceInfo);
          continue;
        }
        if(!RestrictionEvaluator.passDevSubTypeRestriction(discoveryParams.getDevSubTypeRestriction(), dev.getDevSubType()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevSubType=" + dev.getDevSubType() + " does not pass DevSubTypeRestriction: " + Logging.devSubTypeRestrictionToString(discoveryParams.getDevSubTypeRestriction()) + ", skipping: " + serviceInfo);
          continue;
        }
        if(!RestrictionEvaluator.passDevModRestriction(discoveryParams.getDevModRestriction(),dev.getDevMod(),true))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevMod=" + dev.getDevMod() + " does not pass DevModRestriction: " + Logging.devModRestrictionToString(discoveryParams.getDevModRestriction()) + ", skipping: " + serviceInfo);
          continue;
        }
        if(!RestrictionEvaluator.passDevUseRestriction(discoveryParams.getDevUseRestriction(), dev.getDevUse()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevUse=" + dev.getDevUse() + " does not pass DevUseRestriction: " + Logging.devUseRestrictionToString(discoveryParams.getDevUseRestriction()) + ", skipping: " + serviceInfo);
          continue;
        }
        if(!RestrictionEvaluator.passDevPlatformRestriction(discoveryParams.getDevPlatformRestriction(), dev.getDevPlatform()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevPlatform=" + dev.getDevPlatform() + " does not pass DevPlatformRestriction, skipping: " + serviceInfo);
          continue;
        }
        if(!NullSafe.isNullOrBlank(configId))
          logger.info(JsonServletCore.logPrefix(u) + "discovery: configId=" + configId);
        if(!NullSafe.isNullOrBlank(serialNumber))
          logger.info(JsonServletCore.logPrefix(u) + "discovery: serialNumber=" + serialNumber);
        // A non-blank configId is matched against the macAddress of enabled controllers on SP-Core
        // platforms. Each match is logged, but only the first returned row is linked through
        // setDev. A blank configId leaves the result unlinked.
        if(!NullSafe.isNullOrBlank(configId))
        {
          Criteria criteria = s.createCriteria(Controller.class);
          DbFacade.devPlatformCriteria(criteria,SpCoreDriverHelper.PLATFORMS);
          criteria.add(Restrictions.eq(ObjPropertyAuto.Controller.macAddress.propertyName, configId));
          criteria.add(Restrictions.eq(ObjPropertyAuto.Controller.enabled.propertyName,true));
          List<Controller> dupList = criteria.list();
          for(Controller dup : dupList)
            logger.info(JsonServletCore.logPrefix(u) + "discovery: Found existing secondary controller matching configId=" + configId + ": " + new ControllerRef(dup) + ": " + dup.getMacAddress());
          if(!dupList.isEmpty())
            dev.setDev(new EvtDevRef(dupList.get(0)));
        }
        listResult.add(dev);
      }
    }
    else
    {
      new Z9mDNSFilter_SpCore();
      // Flags: -t ends after the cache dump, -r resolves each service, and -p gives the parsable
      // output that AvahiBrowseOutput.parse reads. -l ignores local services and -k skips
      // service-type database lookups; the output is trimmed before parsing.
      String avahiOutput = Processes.executeProcessStringResult(new String[]{"avahi-browse","_http._tcp","-t","-r","-p","-l","-k"}, logger, "[avahi-browse] ").trim(); // --resolve
      if(logger.isDebugEnabled())
        logger.debug(JsonServletCore.logPrefix(u) + "discovery: raw discovery result:\n" + avahiOutput);
      AvahiBrowseOutput avahiBrowseOutput = AvahiBrowseOutput.parse(avahiOutput);
      if(logger.isTraceEnabled())
        logger.trace(JsonServletCore.logPrefix(u) + "discovery: AvahiBrowseOutput:\n" + avahiBrowseOutput);

      for(AvahiBrowseOutput.BrowseLine browseLine : avahiBrowseOutput.browseLines)
      {
        logger.info(JsonServletCore.logPrefix(u) + "discovery: AvahiBrowseOutput.BrowseLine: " + browseLine);
        // Only IPv4 browse lines become candidates, so a service announced over both IPv4 and IPv6
        // yields a result from its IPv4 line only.
        if(!NullSafe.equals(browseLine.interfaceType,"IPv4"))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: Skipping non-IPv4: " + browseLine);
          continue;
        }
        DevDiscoveryResult dev = new DevDiscoveryResult();
        dev.setName(browseLine.name);
        dev.setDevType(DevType.IO_CONTROLLER);
        dev.setDevPlatform(DevPlatform.Z9_SECURITY);

        String brand = null, configId = null, serialNumber = null;
        // Properties come from the first resolve line only, while every resolve line adds its
        // address. With no resolve lines, devMod stays null and the candidate is skipped below.
        List<AvahiBrowseOutput.ResolveLine> resolveLines = avahiBrowseOutput.findResolveLines(browseLine);
        boolean first = true;
        for(AvahiBrowseOutput.ResolveLine resolveLine : resolveLines)
        {
          logger.info(JsonServletCore.logPrefix(u) + " ResolveLine: " + resolveLine);
          if(first)
          {
            dev.setDevMod(Z9mDNSFilter_SpCore.toDevMod(resolveLine.properties));
            dev.setDevUse(Z9mDNSFilter_SpCore.toDevUse(resolveLine.properties));
            dev.setDevPlatform((dev.getDevMod() != null) ? dev.getDevMod().getPlatform() : DevPlatform.Z9_SECURITY);
            brand = resolveLine.properties.get(Z9mDNSFilter_SpCore.BRAND_KEY);
            configId = resolveLine.properties.get(Z9mDNSFilter_SpCore.CONFIG_ID_KEY);
            serialNumber = resolveLine.properties.get(Z9mDNSFilter_SpCore.SERIAL_NUMBER_KEY);
            first = false;
          }
          dev.getHostAddresses().add(resolveLine.address);
        }

        if(dev.getDevMod() == null)
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: Does correspond to any DevMod, skipping: " + browseLine);
          continue;
        }
        if(!RestrictionEvaluator.passDevTypeRestriction(discoveryParams.getDevTypeRestriction(), dev.getDevType()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevType=" + dev.getDevType() + " does not pass DevTypeRestriction: " + Logging.devTypeRestrictionToString(discoveryParams.getDevTypeRestriction()) + ", skipping: " + browseLine);
          continue;
        }
        if(!RestrictionEvaluator.passDevSubTypeRestriction(discoveryParams.getDevSubTypeRestriction(), dev.getDevSubType()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevSubType=" + dev.getDevSubType() + " does not pass DevSubTypeRestriction: " + Logging.devSubTypeRestrictionToString(discoveryParams.getDevSubTypeRestriction()) + ", skipping: " + browseLine);
          continue;
        }
        if(!RestrictionEvaluator.passDevModRestriction(discoveryParams.getDevModRestriction(),dev.getDevMod(),true))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevMod=" + dev.getDevMod() + " does not pass DevModRestriction: " + Logging.devModRestrictionToString(discoveryParams.getDevModRestriction()) + ", skipping: " + browseLine);
          continue;
        }
        if(!RestrictionEvaluator.passDevUseRestriction(discoveryParams.getDevUseRestriction(), dev.getDevUse()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevUse=" + dev.getDevUse() + " does not pass DevUseRestriction: " + Logging.devUseRestrictionToString(discoveryParams.getDevUseRestriction()) + ", skipping: " + browseLine);
          continue;
        }
        if(!RestrictionEvaluator.passDevPlatformRestriction(discoveryParams.getDevPlatformRestriction(), dev.getDevPlatform()))
        {
          logger.info(JsonServletCore.logPrefix(u) + "discovery: DevPlatform=" + dev.getDevPlatform() + " does not pass DevPlatformRestriction, skipping: " + browseLine);
          continue;
        }
        if(!NullSafe.isNullOrBlank(configId))
          logger.info(JsonServletCore.logPrefix(u) + "discovery: configId=" + configId);
        if(!NullSafe.isNullOrBlank(serialNumber))
          logger.info(JsonServletCore.logPrefix(u) + "discovery: serialNumber=" + serialNumber);
        if(!NullSafe.isNullOrBlank(configId))
        {
          // Here a configId blacklisted for the announced brand drops the candidate entirely,
          // before any database lookup.
          if(LicenseFacade.isBlacklisted(brand,configId))
          {
            logger.warn(JsonServletCore.logPrefix(u) + "discovery: blacklisted: brand=" + brand + " configId=" + configId);
            continue;
          }

          Criteria criteria = s.createCriteria(Controller.class);
          DbFacade.devPlatformCriteria(criteria,SpCoreDriverHelper.PLATFORMS);
          criteria.add(Restrictions.eq(ObjPropertyAuto.Controller.macAddress.propertyName, configId));
          criteria.add(Restrictions.eq(ObjPropertyAuto.Controller.enabled.propertyName,true));
          List<Controller> dupList = criteria.list();
          for(Controller dup : dupList)
            logger.info(JsonServletCore.logPrefix(u) + "discovery: Found existing secondary controller matching configId=" + configId + ": " + new ControllerRef(dup) + ": " + dup.getMacAddress());
          if(!dupList.isEmpty())
            dev.setDev(new EvtDevRef(dupList.get(0)));
        }
        listResult.add(dev);
      }
    }


    // filter out duplicates
    List<DevDiscoveryResult> listResultFilteredForDuplicates = new ArrayList<>();
    // Keeps the first of each group of results the object model compares as equal, where compare
    // returning null means no differences; later equal ones are logged and dropped. Each result is
    // checked against every kept one, so the cost grows with the square of the count. The order of
    // listResult decides which copy survives.
    for(DevDiscoveryResult dev : listResult)
    {
      boolean duplicate = false;
      for(DevDiscoveryResult existing : listResultFilteredForDuplicates)
      {
        if(core.objectModel_ApiOnly.compare(dev, existing) == null)
        {
          logger.info(JsonServletCore.logPrefix(u) + "Filtering out duplicate: " + Logging.devDiscoveryResultToString(dev));
          duplicate = true;
          break;
        }
      }
      if(!duplicate)
        listResultFilteredForDuplicates.add(dev);
    }


    // Only the exact value "xml" selects XML; a missing or any other format returns a JSON object
    // whose instanceList holds the results. Both serialisations receive the restriction enforcer's
    // object-model view.
    String format = HTTP.getOptionalStringParameter(request,"format",null);
    if(NullSafe.equals(format,"xml"))
    {
      DevDiscoveryResultList typedList = new DevDiscoveryResultList(listResultFilteredForDuplicates);
      return core.objectModel.xml().toXmlString_JAXB(typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, e.getObjectModelRestrictionEnforcer());
    }
    else
    {
      JSONObject jsonResult = new JSONObject();
      jsonResult.put("instanceList",core.toJsonApiOnly(listResultFilteredForDuplicates,e));
      return jsonResult;
    }
  }

  /**
   * Links each result to an existing Dev by setting its dev reference; results that already have a
   * dev or have no logical address are left alone. Under a BACnet host, the match is a
   * BACnet-device Controller with the same logicalAddress found anywhere below the target. Under a
   * BACnet device, it is a BACnet Dev whose direct physical parent is the target and whose address
   * equals the logical address. The first match wins, and no match leaves dev null.
   */
  public static void matchProvisionedDevs(@NonNull final Session s, @NonNull final Dev target, @NonNull List<DevDiscoveryResult> results)
  {
    // is the target of discovery already a BACnet device (object discovery) vs. a host (device discovery)
    boolean objectLevel = target.getDevMod() == DevMod.IO_CONTROLLER_BACNET_DEVICE;

    for(DevDiscoveryResult result : results)
    {
      if((result.getDev() == null) && (result.getLogicalAddress() != null))
      {
        Dev existing = null;
        if (!objectLevel)
        {
          // Device-level: match BACnet devices on logicalAddress
          Criteria criteria = s.createCriteria(Controller.class);
          criteria.add(Restrictions.eq("devMod", DevMod.IO_CONTROLLER_BACNET_DEVICE));
          criteria.add(Restrictions.eq("logicalAddress", result.getLogicalAddress()));
          List<Controller> candidates = criteria.list();
          // Verify the candidate is beneath the discovery target
          for (Controller candidate : candidates)
          {
            // Several controllers may share a logicalAddress, so a candidate counts only if the
            // target appears in its physical-parent chain.
            if (isDescendantOf(candidate, target))
            {
              existing = candidate;
              break;
            }
          }
        }
        else
        {
          // Object-level: match on physicalParent = the target BACnet device + address
          Criteria criteria = s.createCriteria(Dev.class);
          criteria.createAlias("physicalParent", "pp");
          criteria.add(Restrictions.eq("pp.unid", target.getUnid()));
          criteria.add(Restrictions.eq("devPlatform", DevPlatform.BACNET));
          // address is compared as a string, so the logical address is converted with
          // String.valueOf before matching.
          criteria.add(Restrictions.eq("address", String.valueOf(result.getLogicalAddress())));
          // devMod narrows the match only when the result carries one; otherwise any devMod at
          // that address qualifies.
          if (result.getDevMod() != null)
            criteria.add(Restrictions.eq("devMod", result.getDevMod()));
          List<Dev> list = criteria.list();
          if (!list.isEmpty())
            existing = list.get(0);
        }

        if(existing != null)
          result.setDev(new EvtDevRef(existing));
      }
    }
  }

  /**
   * Walks up through physical parents comparing unids, starting at the parent, so a dev is never
   * its own descendant. A dev with no parent, or whose chain never reaches the ancestor's unid,
   * yields false. For example, an object under a device under a host returns true for the host.
   */
  private static boolean isDescendantOf(final Dev dev, final Dev ancestor)
  {
    Dev p = dev.getPhysicalParent();
    while (p != null)
    {
      if (NullSafe.equals(p.getUnid(), ancestor.getUnid()))
        return true;
      p = p.getPhysicalParent();
    }
    return false;
  }
}
