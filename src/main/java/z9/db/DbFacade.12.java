package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.customscreen.Screen;
import z9.om.customscreen.ScreenWidget;
import z9.om.customscreen.ScreenWidgetType;
import z9.om.customscreen.StorageLockerStatusWidget;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraSubject;
import z9.om.map.MapView;
import z9.om.map.MapViewDevReference;
import z9.om.map.MapViewLayer;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade
{
   // --------------- RESTRICTIONS TO CRITERIA ---------------

   // --- DEV ---

   /**
    * devAncestor may be null - if it is null, it is treated as if the device is empty;
    * if devAncestor is empty, no related criteria will be added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevAncestorRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty())
      {
         return criteria;
      }
      // A non-empty restriction can still have no ancestor, and that is treated as no restriction.
      // Only direct children match: the query compares physicalParent.unid, not deeper ancestry.
      if (restriction.getDevAncestor() == null)
      {
         return criteria;
      }
      Criterion eqCriterion = Restrictions.eq("physicalParent.unid", restriction.getDevAncestor().getUnid());
      criteria.add(eqCriterion);
      return criteria;
   }

   /**
    * restriction may be null - if it is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will be added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull LookupDevRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty())
      {
         return criteria;
      }
      // Each field that is set adds its own equality, and the results are combined with AND, so a
      // lookup with both unid and name must match both.
      if (restriction.getUnid() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.unid.propertyName, restriction.getUnid()));
      }
      if (restriction.getName() != null)
      {
         if (NullSafe.equals(restriction.getNameLike(), Boolean.TRUE))
         {
            // With nameLike set, the name is used as a case-insensitive LIKE pattern exactly as
            // given; no wildcards are added. A null nameLike counts as false and gives an exact
            // match.
            criteria.add(Restrictions.ilike(ObjPropertyAuto.Dev.name.propertyName, restriction.getName()));
         }
         else
         {
            criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.name.propertyName, restriction.getName()));
         }
      }
      if (restriction.getTag() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.tag.propertyName, restriction.getTag()));
      }
      if (restriction.getUuid() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.uuid.propertyName, restriction.getUuid()));
      }
      if (restriction.getExternalId() != null)
      {
         criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.externalId.propertyName, restriction.getExternalId()));
      }
      return criteria;
   }

   /**
    * restriction may be null - if it is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will be added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull LookupDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty())
      {
         return criteria;
      }
      if (restriction.getUnid() != null)
      {
         // Every path here is propertyPrefix + evtDevRef + "." + field. The prefix must therefore
         // be empty or end with ".", for example "evt." -> "evt.evtDevRef.unid".
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, restriction.getUnid()));
      }
      if (restriction.getName() != null)
      {
         if (NullSafe.equals(restriction.getNameLike(), Boolean.TRUE))
         {
            criteria.add(Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, restriction.getName()));
         }
         else
         {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, restriction.getName()));
         }
      }
      if (restriction.getTag() != null)
      {
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.tag.propertyName, restriction.getTag()));
      }
      if (restriction.getUuid() != null)
      {
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.uuid.propertyName, restriction.getUuid()));
      }
      if (restriction.getExternalId() != null)
      {
         criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.externalId.propertyName, restriction.getExternalId()));
      }
      return criteria;
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevModRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      // An empty set would give an IN () clause, which many databases reject. It is skipped and
      // treated as no restriction.
      if (restriction.getDevMods().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, restriction.getDevMods());
      if (restriction.getInvert() == true)
      {
         // Inverted means "no mod, or a mod outside the list". The isNull branch matters because
         // SQL NOT IN is never true for a NULL column, so devices with no devMod would otherwise
         // drop out of an inverted query.
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devMod.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devType.propertyName, restriction.getDevTypes());
      if (restriction.getInvert() == true)
      {
         // Same null-inclusive inversion as for devMod: devices with no type set count as "not in
         // the list".
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevSubTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevSubTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devSubType.propertyName, restriction.getDevSubTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull DevUseRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevUses().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.devUse.propertyName, restriction.getDevUses());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull ZoneTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getZoneTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.zoneType.propertyName, restriction.getZoneTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.zoneType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull CredReaderCommTypeRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getCredReaderCommTypes().isEmpty())
      {
         return criteria;
      }
      final String alias = "credReaderConfigAlias";
      // left join so that devices without a cred reader config can still match the inverted restriction
      criteria.createAlias("credReaderConfigSet", alias, CriteriaSpecification.LEFT_JOIN);
      Criterion inCriterion = Restrictions.in(alias + ".commType", restriction.getCredReaderCommTypes());
      // Unlike the sibling methods, a null invert flag is read as false here instead of failing on
      // unboxing.
      if (NullSafe.equals(restriction.getInvert(), Boolean.TRUE))
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(alias + ".commType"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Dev(@CheckForNull EnabledRestriction restriction, @NonNull Criteria criteria)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getEnabledValue() == null)
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion eqCriterion = Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, restriction.getEnabledValue());
      // The unboxed comparison throws NullPointerException if getInvert() returns null. Inverted
      // means "enabled is null or differs from the value"; with a value of true, that picks up
      // disabled devices and devices whose flag was never set.
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.enabled.propertyName), Restrictions.not(eqCriterion)));
      }
      return criteria.add(eqCriterion);
   }


   // --------------- TYPE REDUCERS ---------------


   // --- MAP VIEW ---

   public static @NonNull Criteria mapViewToCriteria_Dev(@NonNull MapView mapView, @NonNull Criteria criteria)
   {
      // Unids are gathered across every layer into a set, so a device placed on several layers
      // gives one IN value. References with no device or no unid yet are skipped.
      Set<Integer> devUnids = new HashSet<Integer>();
      for (MapViewLayer layer : mapView.getLayers())
      {
         for (MapViewDevReference ref : layer.getDevReferences())
         {
            if (ref.getDev() != null && ref.getDev().getUnid() != null)
            {
               devUnids.add(ref.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         // No referenced devices means the map view matches nothing, not everything. This is the
         // reverse of an empty restriction, which leaves the query open.
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria mapViewToCriteria_Evt(@NonNull MapView mapView, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (MapViewLayer layer : mapView.getLayers())
      {
         for (MapViewDevReference ref : layer.getDevReferences())
         {
            if (ref.getDev() != null && ref.getDev().getUnid() != null)
            {
               devUnids.add(ref.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         // An empty view must match no events. Adding no criterion would return every event.
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria mapViewToCriteria_Incident(@NonNull MapView mapView, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (MapViewLayer layer : mapView.getLayers())
      {
         for (MapViewDevReference ref : layer.getDevReferences())
         {
            if (ref.getDev() != null && ref.getDev().getUnid() != null)
            {
               devUnids.add(ref.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      // Incidents are matched through their event reference's device reference, so the path runs
      // Incident -> evtRef -> evtDevRef -> unid.
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Incident.evtRef.propertyName + "." + ObjPropertyAuto.IncidentEvtRef.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }


   // --- SCREEN ---

   public static @NonNull Criteria screenToCriteria_Dev(@NonNull Screen screen, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (ScreenWidget widget : screen.getWidgets())
      {
         // Only storage locker status widgets carry a device. Every other widget type is ignored,
         // so a screen with none of them matches no devices.
         if (widget.getType() == ScreenWidgetType.STORAGE_LOCKER_STATUS)
         {
            // Uses a proxy-aware cast because a lazily loaded widget may be a Hibernate proxy that
            // a plain cast would reject.
            StorageLockerStatusWidget storageLockerStatusWidget = ObjectModel.proxySafeCast(widget, StorageLockerStatusWidget.class);
            if (storageLockerStatusWidget.getDev() != null && storageLockerStatusWidget.getDev().getUnid() != null)
            {
               devUnids.add(storageLockerStatusWidget.getDev().getUnid());
            }
         }
      }
      if (devUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }


   // --- CAMERA ---

   public static @NonNull Criteria cameraToCriteria_Dev(@NonNull Camera camera, @NonNull Criteria criteria)
   {
      Set<Integer> devUnids = new HashSet<Integer>();
      for (CameraSubject subject : camera.getSubjects())
      {
         if (subject.getDev() != null && subject.getDev().getUnid() != null)
         {
            devUnids.add(subject.getDev().getUnid());
         }
      }
      if (devUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, devUnids);
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria cameraSubjectDevToCriteria_Dev(@NonNull Dev cameraSubjectDev, @NonNull Criteria criteria)
   {
      // Runs the other way from cameraToCriteria_Dev. It collects the cameras that have this
      // device as a subject, and the result is a restriction on the cameras' unids, not on the
      // subject device.
      Set<Integer> cameraUnids = new HashSet<Integer>();
      for (CameraSubject subject : cameraSubjectDev.getCameraSubjects_thisDevIsSubject())
      {
         if (subject.getCamera() != null && subject.getCamera().getUnid() != null)
         {
            cameraUnids.add(subject.getCamera().getUnid());
         }
      }
      if (cameraUnids.isEmpty() == true)
      {
         return noneRestriction(criteria);
      }
      Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Dev.unid.propertyName, cameraUnids);
      return criteria.add(inCriterion);
   }


   // --- GENERAL DEVICE RESTRICTION ---

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull GeneralDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      // Each sub-restriction adds its own criteria to the same Criteria, and Criteria joins them
      // with AND, so a general restriction narrows with every part that is set. Null or empty
      // parts add nothing. The order of calls does not change the result.
      restrictionToCriteria_Evt(restriction.getDevModRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getDevSubTypeRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getDevTypeRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getDevUseRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getZoneTypeRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getSpecificDevRestriction(), criteria, propertyPrefix);
      // A specific-device list is matched against the controlled-area reference here, not the
      // device reference, so the same restriction type filters a different event property.
      restrictionToCriteria_Evt_ControlledArea(restriction.getSpecificControlledAreaRestriction(), criteria, propertyPrefix);
      // Same as above, but matched against the controller reference.
      restrictionToCriteria_Evt_Controller(restriction.getSpecificControllerRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getLookupDevRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getAccountRestriction(), criteria, propertyPrefix);
      restrictionToCriteria_Evt(restriction.getPartitionRestriction(), criteria, propertyPrefix);
      return criteria;
   }

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull SpecificDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevs().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      // The device list is reduced to unids with unidSet and matched on the event's device
      // reference. The prefix lets the same code build paths for Evt queries and for queries that
      // reach Evt through an alias.
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + ".unid", unidSet(restriction.getDevs()));
      if (restriction.getInvert() == true)
      {
         // Inverted also keeps events with no device reference at all, because NOT IN alone would
         // drop rows whose unid is null.
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + ".unid"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt_ControlledArea(@CheckForNull SpecificDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevs().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtControlledAreaRef.propertyName + ".unid", unidSet(restriction.getDevs()));
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtControlledAreaRef.propertyName + ".unid"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * restriction may be null; if it is it is treated as empty;
    * if empty, all devices, events, and incidents are retrieved
    */
   public static @NonNull Criteria restrictionToCriteria_Evt_Controller(@CheckForNull SpecificDevRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevs().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtControllerRef.propertyName + ".unid", unidSet(restriction.getDevs()));
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtControllerRef.propertyName + ".unid"), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull DevModRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevMods().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName, restriction.getDevMods());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   /**
    * if restriction is null, it is treated as if the restriction is empty;
    * if restriction is empty, no related criteria will bed added to the query
    */
   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull DevTypeRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName, restriction.getDevTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

   public static @NonNull Criteria restrictionToCriteria_Evt(@CheckForNull DevSubTypeRestriction restriction, @NonNull Criteria criteria, @NonNull String propertyPrefix)
   {
      if (restriction == null || restriction.isEmpty() == true)
      {
         return criteria;
      }
      if (restriction.getDevSubTypes().isEmpty())
      {
         // treat like the restriction was null or empty
         return criteria;
      }
      Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName, restriction.getDevSubTypes());
      if (restriction.getInvert() == true)
      {
         return criteria.add(Restrictions.or(Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtDevRef.propertyName + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName), Restrictions.not(inCriterion)));
      }
      return criteria.add(inCriterion);
   }

}
