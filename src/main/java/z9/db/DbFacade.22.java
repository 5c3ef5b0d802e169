package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.drivers.access.RestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.ChangeTracked;
import z9.om.Node;
import z9.om.Partition;
import z9.om.Uuidable;
import z9.om.cred.Cred;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredHolderDisabledReason;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.PrivTypes;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignPanel;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.credholder.CredOrCredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.evt.Evt;
import z9.om.map.MapView;
import z9.om.map.MapViewLayer;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredDesignRef;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.DevDataTemplateRef;
import z9.xml.DevRef;
import z9.xml.DoorAccessPrivRef;
import z9.xml.DoorRef;
import z9.xml.MapViewRef;
import z9.xml.PolicyRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {
  private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);
  
  /**
   * Marks the holder of a Cred that has a login user as able to hold APP privs, creating its
   * PrivTypes if absent; a Cred with no holder is ignored.
   */
  private static void recordCredHolderLoginCapability(@NonNull Cred appCred) {
    CredHolder credHolder = appCred.getCredHolder();
    if (credHolder == null) return;
    PrivTypes credHolderAllowedPrivTypes = credHolder.getAllowedPrivTypes();
    if (credHolderAllowedPrivTypes == null) {
      credHolderAllowedPrivTypes = new PrivTypes();
      credHolder.setAllowedPrivTypes(credHolderAllowedPrivTypes);
    }
    // A recorded value of false also counts as present and is left unchanged, so this only fills
    // in a missing capability and never overrides an explicit setting.
    if (credHolderAllowedPrivTypes.getApp() != null) return; //-- already present
    staticLogger.info(Logging.logPrefix(appCred)+"setAutoProperties(Cred): recording allowedPrivTypes.app on CredHolder "+
      new CredHolderRef(credHolder)+" -- it was issued an APP Cred and no capability had been recorded: "+new CredRef(appCred));
    credHolderAllowedPrivTypes.setApp(true);
  }
  
  public static void setAutoProperties(Object o) {
      
    if (o instanceof Uuidable) {
      setAutoUuid((Uuidable)o);
    }
      
    if (o instanceof CredOrCredHolder) {
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredOrCredHolder)");
      }
      CredOrCredHolder credOrCredHolder = (CredOrCredHolder)o;
      
      String originalName;
      boolean nameChanged;
      
      //-- handle auto name
      originalName = null;
      nameChanged = false;
      // A null autoSetName is treated as false, so the name is only regenerated when the flag is
      // explicitly true.
      if (NullSafe.equals(credOrCredHolder.getAutoSetName(), true)) {
        originalName = credOrCredHolder.getName();
        credOrCredHolder.setNameAuto();
        // nameChanged is read later in the CredHolder branch to decide whether child Creds need
        // their auto names rebuilt, since a Cred's auto name may depend on its holder's name.
        nameChanged = !NullSafe.equals(originalName, credOrCredHolder.getName());
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredOrCredHolder): setNameAuto: "+credOrCredHolder.getName()+" (changed="+nameChanged+")");
        }
      }
      
      if (o instanceof Cred) {
        Cred cred = ObjectModel.proxySafeCast(o, Cred.class);
        
        //-- check for cred expiration
        if (cred.getEnabled()) {
          // Only enabled Creds are checked; a disabled Cred keeps whatever disabled reason it has,
          // even if its expiry was moved into the future.
          if (cred.getExpires() != null && new DateTime(cred.getExpires()).isBeforeNow()) {
            staticLogger.info(Logging.logPrefix(o)+"setAutoProperties: disabling expired Cred: "+new CredRef(cred));
            cred.setEnabled(false);
            cred.setDisabledReason(CredDisabledReason.EXPIRED);
          }
          else if (cred.getDisabledReason() != null) {
            cred.setDisabledReason(null);
          }
        }
        
        //-- Set Auto Allowed Priv Types
        {
          PrivTypes allowedPrivTypes;
          if (cred.getCredTemplate() != null) {
            // Allowed priv types are recomputed from the template on every call, so any value set
            // directly on the Cred is overwritten; with no template the Cred gets an empty
            // PrivTypes.
            allowedPrivTypes = new PrivTypes(cred.getCredTemplate().getAllowedPrivTypes());
          }
          else {
            allowedPrivTypes = new PrivTypes();
          }
          if (staticLogger.isTraceEnabled()) {
            staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredOrCredHolder): setAllowedPrivTypes: "+allowedPrivTypes);
          }
          cred.setAllowedPrivTypes(allowedPrivTypes);
        }
        
        //-- Set Cred Account Capability
        if (cred.getUserWithEncryptedPass() != null) {
          recordCredHolderLoginCapability(cred);
        }
        
        if (cred.getCardPin() != null) cred.getCardPin().setDuressPin(getDuressPin(cred));
        
        // Fills in missing back pointers so each binding refers to its owning Cred; bindings
        // already pointing at some Cred are not reassigned.
        for (CredPrivBinding pb : cred.getPrivBindings()) {
          if (pb.getCred() == null) {
            if (staticLogger.isDebugEnabled()) {
              staticLogger.debug(Logging.logPrefix(o)+"setAutoProperties: setting Cred on PrivBinding to: "+new CredRef(cred));
            }
            pb.setCred(cred);
          }
        }
      }
      else if (o instanceof CredHolder) {
        CredHolder credHolder = ObjectModel.proxySafeCast(o, CredHolder.class);
        
        if (credHolder.getEnabled() && credHolder.getExpires() != null && new DateTime(credHolder.getExpires()).isBeforeNow()) {
          staticLogger.info(Logging.logPrefix(credHolder)+"setAutoProperties: disabling expired CredHolder: "+new CredHolderRef(credHolder));
          credHolder.setEnabled(false);
          credHolder.setDisabledReason(CredHolderDisabledReason.EXPIRED);
        }
        if (credHolder.getEnabled() && credHolder.getDisabledReason() != null) {
          // When the holder is enabled, any leftover disabled reason is cleared, including an
          // EXPIRED one just set above only if the disable did not happen; order matters because
          // the expiry check must run first so a freshly expired holder keeps EXPIRED.
          credHolder.setDisabledReason(null);
        }
        // A holder still disabled as EXPIRED whose expiry is now null or in the future loses the
        // reason but stays disabled; enabling it again is left to the caller.
        if (credHolder.getDisabledReason() == CredHolderDisabledReason.EXPIRED && (credHolder.getExpires() == null || !new DateTime(credHolder.getExpires()).isBeforeNow())) {
          credHolder.setDisabledReason(null);
        }
        
        credHolder.setDuressPin(getDuressPin(credHolder));
        
        for (CredHolderPrivBinding pb : credHolder.getPrivBindings()) {
          if (pb.getCredHolder() == null) {
            if (staticLogger.isDebugEnabled()) {
              staticLogger.debug(Logging.logPrefix(o)+"setAutoProperties: setting CredHolder on PrivBinding to "+new CredHolderRef(credHolder));
            }
            pb.setCredHolder(credHolder);
          }
        }
        
        // Only Creds that themselves have autoSetName true are renamed; Creds with fixed names are
        // left alone.
        if (nameChanged && credHolder.getCreds() != null) {
          for (Cred cred : credHolder.getCreds()) {
            if (NullSafe.equals(cred.getAutoSetName(), true)) {
              cred.setNameAuto();
              if (staticLogger.isTraceEnabled()) {
                staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(CredHolder): propagated setNameAuto to Cred: "+cred.getName());
              }
            }
          }
        }
      }
      
    }
    else if (o instanceof Dev) {
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(Dev)");
      }
      Dev dev = (Dev)o;
      
      setNameAuto(dev);
      setControlledAreasAuto(dev);
      
      // The config must point back at this Dev; an identity check avoids a needless set when it
      // already does.
      if (dev.getDevModConfig() != null && dev.getDevModConfig().getDev() != dev) {
        if (staticLogger.isDebugEnabled()) {
          staticLogger.debug(Logging.logPrefix(o)+"setAutoProperties(Dev): setting dev on devModConfig to "+new DevRef(dev));
        }
        dev.getDevModConfig().setDev(dev);
      }
      
      if (dev.getDevType() == DevType.DOOR) {
        Door door = ObjectModel.proxySafeCast(dev, Door.class);
        DoorConfig doorConfig = door.getDoorConfig();
        CredLifecycleExclusions credLifecycleExclusions = (doorConfig == null) ? null : doorConfig.getCredLifecycleExclusions();
        if (credLifecycleExclusions != null && !credLifecycleExclusions.isEmpty()) {
          // Bindings whose Cred lifecycle fails the door's exclusions are removed from the Cred's
          // side of the association; this loop iterates the Dev's collection while removing from
          // the Cred's, so the two must be distinct collections.
          for (CredPrivBinding pb : dev.getCredPrivBindings()) { //-- we are after access, versus priv elements
            Cred cred = pb.getCred();
            CredLifecycle credLifecycle = cred.getLifecycle();
            if (!RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
              staticLogger.warn(Logging.logPrefix(o)+"Removing no longer valid PrivBinding for "+new DoorRef(door)+" from "+new CredRef(cred)+" with lifecycle="+credLifecycle);
              cred.getPrivBindings().remove(pb);
            }
          }
        }
      }
      
      // One set is shared across both template applications so a Dev touched by both is stamped
      // once below.
      Set<Dev> updatedDevs = new HashSet<>();//collects all Dev's in the hierarchy changed by applying a DevDataTemplate
      // A null apply flag counts as apply; only an explicit false skips the template. The same
      // rule holds for the secondary template below.
      if (dev.getDevDataTemplate() != null && !NullSafe.equals(dev.getApplyDevDataTemplate(), false)) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying DevDataTemplate "+new DevDataTemplateRef(dev.getDevDataTemplate())+" to Dev");
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(dev.getDevDataTemplate(), dev, updatedDevs);
      }
      if (dev.getSecondaryDevDataTemplate() != null && !NullSafe.equals(dev.getApplySecondaryDevDataTemplate(), false)) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying (secondary) DevDataTemplate "+new DevDataTemplateRef(dev.getSecondaryDevDataTemplate())+" to Dev");
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(dev.getSecondaryDevDataTemplate(), dev, updatedDevs);
      }
      
      //-- others updated by applying a DevDataTemplate to this Dev
      for (Dev updatedDev : updatedDevs) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Copying lastModified="+dev.getLastModified()+" lastModifiedBy="+dev.getLastModifiedBy()+" from Dev "+new DevRef(dev)+" to "+new DevRef(updatedDev));
        }
        updatedDev.setLastModified(dev.getLastModified());
        updatedDev.setLastModifiedBy(dev.getLastModifiedBy());
      }
    }
    else if (o instanceof DevDataTemplate) {
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace(Logging.logPrefix(o)+"setAutoProperties(DevDataTemplate)");
      }
      DevDataTemplate devDataTemplate = (DevDataTemplate)o;
      // Internal templates are not applied directly; the walk climbs to the first non-internal
      // ancestor, or stops at the topmost one if every ancestor is internal.
      while (NullSafe.equals(devDataTemplate.getInternal(), true) && devDataTemplate.getPhysicalParent() != null) {
        devDataTemplate = devDataTemplate.getPhysicalParent();//walk up from internal DevDataTemplate's to the publicly visible DevDataTemplate
      }
      Set<Dev> updatedDevs = new HashSet<>();//collects all Dev's in the hierarchy changed by applying a DevDataTemplate
      for (Dev dev : devDataTemplate.getDevs()) {
        if (NullSafe.equals(dev.getApplyDevDataTemplate(), false)) continue;
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying DevDataTemplate "+new DevDataTemplateRef(devDataTemplate)+" to "+new DevRef(dev));
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(devDataTemplate, dev, updatedDevs);
      }
      for (Dev dev : devDataTemplate.getDevsWithSecondary()) {
        if (NullSafe.equals(dev.getApplySecondaryDevDataTemplate(), false)) continue;
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Automatically applying (secondary) DevDataTemplate "+new DevDataTemplateRef(devDataTemplate)+" to "+new DevRef(dev));
        }
        DataTemplateHelper.applyDevDataTemplate_Recursive(devDataTemplate, dev, updatedDevs);
      }
      //-- others updated by applying this DevDataTemplate
      for (Dev dev : updatedDevs) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace(Logging.logPrefix(o)+"Copying lastModified="+devDataTemplate.getLastModified()+" lastModifiedBy="+devDataTemplate.getLastModifiedBy()+" from "+new DevDataTemplateRef(devDataTemplate)+" to "+new DevRef(dev));
        }
        dev.setLastModified(devDataTemplate.getLastModified());
        dev.setLastModifiedBy(devDataTemplate.getLastModifiedBy());
      }
    }
    else if (o instanceof MapViewLayer) { //copy MapView.account down to MapViewLayer
      MapViewLayer mapViewLayer = (MapViewLayer)o;
      MapView mapView = mapViewLayer.getMapView();
      if (mapView != null) {
        if (mapView.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(mapView)+"Copying account="+Logging.toRefString(mapView.getAccount())+" from "+new MapViewRef(mapView)+" to mapViewLayer");
        }
        // The layer's account is copied even when the view's account is null, so a null account
        // clears the layer's value.
        mapViewLayer.setAccount(mapView.getAccount());
      }
    }
    else if (o instanceof MapView) { //copy MapView.account down to MapViewLayer child
      MapView mapView = (MapView)o;
      for (MapViewLayer mapViewLayer : mapView.getLayers()) {
        if (mapView.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(o)+"Copying account="+Logging.toRefString(mapView.getAccount())+" from "+new MapViewRef(mapView)+" to mapViewLayer");
        }
        mapViewLayer.setAccount(mapView.getAccount());
      }
    }
    else if (o instanceof CredDesignPanel) { //copy CredDesign.account down to CredDesignPanel
      CredDesignPanel credDesignPanel = (CredDesignPanel)o;
      CredDesign credDesign = credDesignPanel.getCredDesign();
      if (credDesign != null) {
        if (credDesign.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(credDesign)+"Copying account="+Logging.toRefString(credDesign.getAccount())+" from "+new CredDesignRef(credDesign)+" to credDesignPanel");
        }
        // As with map layers, a null design account clears the panel's account.
        credDesignPanel.setAccount(credDesign.getAccount());
      }
    }
    else if (o instanceof CredDesign) { //copy CredDesign.account down to CredDesignPanel
      CredDesign credDesign = (CredDesign)o;
      for (CredDesignPanel credDesignPanel : credDesign.getPanels()) {
        if (credDesign.getAccount() != null) {
          staticLogger.info(Logging.logPrefix(o)+"Copying account="+Logging.toRefString(credDesign.getAccount())+" from "+new CredDesignRef(credDesign)+" to credDesignPanel");
        }
        credDesignPanel.setAccount(credDesign.getAccount());
      }
    }
    else if (o instanceof Priv) {
      Priv priv = (Priv)o;
      if (priv.getPrivType() == PrivType.DOOR) {
        DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(priv, DoorAccessPriv.class);
        {//remove any CredPrivBinding whose Cred lifecycle no longer passes the exclusions
          CredLifecycleExclusions credLifecycleExclusions = doorAccessPriv.getCredLifecycleExclusions();
          if (credLifecycleExclusions != null && !credLifecycleExclusions.isEmpty()) {
            // Same exclusion rule as for doors: bindings whose Cred lifecycle no longer passes are
            // dropped from the Cred's bindings.
            for (CredPrivBinding pb : priv.getCredPrivBindings()) {
              Cred cred = pb.getCred();
              CredLifecycle credLifecycle = cred.getLifecycle();
              if (!RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
                staticLogger.warn(Logging.logPrefix(doorAccessPriv)+"Removing no longer valid PrivBinding for "+new DoorAccessPrivRef(doorAccessPriv)+" from "+new CredRef(cred)+" with lifecycle="+credLifecycle);
                cred.getPrivBindings().remove(pb);
              }
            }
          }
        }
        for (DoorAccessPrivElement element : doorAccessPriv.getElements()) {
          if (element.getDoorAccessPriv() == null) {
            if (staticLogger.isDebugEnabled()) {
              staticLogger.debug(Logging.logPrefix(doorAccessPriv)+"setting back pointer on DoorAccessPrivElement to "+new DoorAccessPrivRef(doorAccessPriv));
            }
            element.setDoorAccessPriv(doorAccessPriv);
          }
        }
      }
    }
    else if (o instanceof Policy) {
      setPolicyBackPointers((Policy)o);
    }
    else if (o instanceof Evt) {
      autoTruncateStrings((Evt)o);
    }
  }
  
  public static void autoTruncateStrings(Evt evt) {
    if (evt == null) return;
    // Event data is cut to at most 255 characters before storing.
    evt.setData(EvtBuilder.truncateIfNeeded(evt.getData(), 255));
  }
  
  /**
   * The Dev steps run in this order because each later step relies on what the earlier ones fill
   * in: children first, then physical parents, platform, sub type and address space, and only then
   * the general auto properties.
   */
  public static void completeMissingPropertiesOnAll(@NonNull List list) {
    setDevChildrenOnAll(list);              //done first
    setDevPhysicalParentOnAll(list);        //done next
    setDevPlatformAuto_OnAll(list);         //done next
    setDevSubTypeAuto_OnAll(list);          //done next
    setDevAddrSpaceAuto_OnAll(list);        //done next
    setAutoPropertiesOnAll(list);
  }
  /**
   * Node, account and partition are assigned before completing the rest, so the later steps see
   * them already set.
   */
  public static void completeMissingPropertiesOnAll(@NonNull List list, Node node, Account account, Partition partition) {
    setNodeOnAll(list, node);
    setAccountOnAll(list, account);
    setPartitionOnAll(list, partition);
    completeMissingPropertiesOnAll(list);
  }
  
  public static void setCreated(@CheckForNull ChangeTracked changeTracked, Date date, String username) {
    if (changeTracked == null) return;
    changeTracked.setCreated(date);
    changeTracked.setCreatedBy(username);
  }
  public static void setLastModified(@CheckForNull ChangeTracked changeTracked, Date date, String username) {
    if (changeTracked == null) return;
    changeTracked.setLastModified(date);
    changeTracked.setLastModifiedBy(username);
    
    for (ChangeTracked cascaded : cascadeChangeTracked(changeTracked, "setLastModified: ")) {
      cascaded.setLastModified(date);
      cascaded.setLastModifiedBy(username);
    }
  }
  /**
   * The deleted object itself is not stamped, only the owners found by cascadeChangeTracked.
   */
  public static void setDeleted(@CheckForNull ChangeTracked changeTracked, Date date, String username) {
    if (changeTracked == null) return;
    //-- only the cascaded owners are stamped, not the deleted object itself
    for (ChangeTracked cascaded : cascadeChangeTracked(changeTracked, "setDeleted: ")) {
      cascaded.setLastModified(date);
      cascaded.setLastModifiedBy(username);
    }
  }
  /**
   * Only a Policy cascades, to its owning Dev and owning Cred; any other type, or null, gives an
   * empty set.
   */
  public static Set<ChangeTracked> cascadeChangeTracked(@CheckForNull ChangeTracked changeTracked, String logPrefix) {
    Set<ChangeTracked> result = new HashSet<>();
    if (changeTracked == null) return result;
    if (changeTracked instanceof Policy) {
      Policy policy = (Policy)changeTracked;
      if (policy.getOwnerDev() != null) {
        if (staticLogger.isDebugEnabled()) {
          staticLogger.debug(logPrefix+"cascadeChangeTracked: "+new PolicyRef(policy)+" -> "+new DevRef(policy.getOwnerDev()));
        }
        result.add(policy.getOwnerDev());
      }
      if (policy.getOwnerCred() != null) {
        if (staticLogger.isDebugEnabled()) {
          staticLogger.debug(logPrefix+"cascadeChangeTracked: "+new PolicyRef(policy)+" -> "+new CredRef(policy.getOwnerCred()));
        }
        result.add(policy.getOwnerCred());
      }
    }
    return result;
  }
  
  @CheckForNull //returns NULL if there is NO Policy of the specified PolicyTemplateType referenced on the Cred, otherwise the first one found
  public static Policy findPolicyByPolicyTemplateType_ForCommandCred(@NonNull Session session, @NonNull PolicyTemplateType type, @NonNull Cred cred) {
    // The session is not used; only the Cred's own policies are searched, and the first of the
    // matching type is returned.
    for (Policy policy : cred.getPolicies()) {
      if (policy.getTemplateType() != type) continue;
      return policy;
    }
    return null;
  }
  
  @CheckForNull
  public static Dev findPhysicalChild(@NonNull Dev parent, @NonNull DevType devType, @CheckForNull DevMod devMod, @NonNull String address, @NonNull String logPrefix) {
    Dev result = null;
    for (Dev child : parent.getPhysicalChildren()) {
      if (child.getDevType() != devType) continue;
      // DevMod is compared by identity, so a null devMod matches only children whose DevMod is
      // also null.
      if (child.getDevMod() != devMod) continue;
      if (NullSafe.equals(child.getAddress(), address)) {
        if (result == null) {
          result = child;//set found Dev
        }
        else {
          // An ambiguous address is treated as not found: two children matching type, mod and
          // address make the whole lookup return null after logging an error.
          staticLogger.error(logPrefix+String.format("multiple %s%s found: %s", devType, (devMod == null) ? "" : (String.format(" (%s=%s)", DevMod.class.getSimpleName(), devMod)), address));
          return null;
        }
      }
    }
    if (result == null) {
      if (staticLogger.isDebugEnabled()) staticLogger.debug(logPrefix+devType+" not found: "+address);
    }
    return result;
  }
}
