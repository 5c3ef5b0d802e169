package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.HashSet;
import java.util.Set;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.AccountRestriction;
import z9.om.LocRestriction;
import z9.om.audit.Audit;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevOrEvtDevRef;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneType;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtOrIncidentEvtRef;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.loc.Loc;
import z9.util.NullSafe;

@Obfuscate
final public class RestrictionEvaluator
{

    /**
     * Event form: each sub-restriction must pass, in this order, and the first failure ends the
     * check. A null or empty restriction passes any event. Unlike the device forms, this also
     * checks the controlled area, the controller, account and partition, but not comm type or
     * enabled.
     */
    public static boolean passGeneralDevRestriction( @CheckForNull GeneralDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        if (!passDevTypeRestriction(restriction.getDevTypeRestriction(), evt))
        {
            return false;
        }
        if (!passDevSubTypeRestriction(restriction.getDevSubTypeRestriction(), evt))
        {
            return false;
        }
        if (!passDevModRestriction(restriction.getDevModRestriction(), evt))
        {
            return false;
        }
        if (!passDevUseRestriction(restriction.getDevUseRestriction(), evt))
        {
            return false;
        }
        if (!passZoneTypeRestriction(restriction.getZoneTypeRestriction(), evt))
        {
            return false;
        }
        if (!passDevRestriction(restriction.getSpecificDevRestriction(), evt))
        {
            return false;
        }
        if (!passDevRestriction_ControlledArea(restriction.getSpecificControlledAreaRestriction(), evt))
        {
            return false;
        }
        if (!passDevRestriction_Controller(restriction.getSpecificControllerRestriction(), evt))
        {
            return false;
        }
        if (!passDevGroupRestriction(restriction.getDevGroupRestriction(), evt))
        {
            return false;
        }
        if (!passDevAncestorRestriction(restriction.getDevAncestorRestriction(), evt))
        {
            return false;
        }
        if (!passLookupDevRestriction(restriction.getLookupDevRestriction(), evt))
        {
            return false;
        }
        if (!passAccountRestriction(restriction.getAccountRestriction(), evt))
        {
            return false;
        }
        if (!passPartitionRestriction(restriction.getPartitionRestriction(), evt))
        {
            return false;
        }
        return true;
    }

    /**
     * Dev is checked first so that a concrete device goes to the overload with the full set of
     * checks. Any other reference gets only the device-attribute checks, with no account,
     * partition, comm type or enabled checks.
     */
    public static boolean passGeneralDevRestriction( @CheckForNull GeneralDevRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        if (dev instanceof Dev)
        { // a Dev also gets the account, partition, comm type and enabled checks
            return passGeneralDevRestriction(restriction, (Dev)dev);
        }
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        if (!passDevTypeRestriction(restriction.getDevTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevSubTypeRestriction(restriction.getDevSubTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevModRestriction(restriction.getDevModRestriction(), dev))
        {
            return false;
        }
        if (!passDevUseRestriction(restriction.getDevUseRestriction(), dev))
        {
            return false;
        }
        if (!passZoneTypeRestriction(restriction.getZoneTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevRestriction(restriction.getSpecificDevRestriction(), dev))
        {
            return false;
        }
        if (!passDevGroupRestriction(restriction.getDevGroupRestriction(), dev))
        {
            return false;
        }
        if (!passDevAncestorRestriction(restriction.getDevAncestorRestriction(), dev))
        {
            return false;
        }
        if (!passLookupDevRestriction(restriction.getLookupDevRestriction(), dev))
        {
            return false;
        }
        return true;
    }

    /**
     * Device form: it runs the same checks as the reference form plus account, partition, cred
     * reader comm type and enabled. A null or empty restriction passes.
     */
    public static boolean passGeneralDevRestriction( @CheckForNull GeneralDevRestriction restriction, @NonNull Dev dev )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        if (!passDevTypeRestriction(restriction.getDevTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevSubTypeRestriction(restriction.getDevSubTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevModRestriction(restriction.getDevModRestriction(), dev))
        {
            return false;
        }
        if (!passDevUseRestriction(restriction.getDevUseRestriction(), dev))
        {
            return false;
        }
        if (!passZoneTypeRestriction(restriction.getZoneTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevRestriction(restriction.getSpecificDevRestriction(), dev))
        {
            return false;
        }
        if (!passDevGroupRestriction(restriction.getDevGroupRestriction(), dev))
        {
            return false;
        }
        if (!passDevAncestorRestriction(restriction.getDevAncestorRestriction(), dev))
        {
            return false;
        }
        if (!passLookupDevRestriction(restriction.getLookupDevRestriction(), dev))
        {
            return false;
        }
        if (!passAccountRestriction(restriction.getAccountRestriction(), dev))
        {
            return false;
        }
        if (!passPartitionRestriction(restriction.getPartitionRestriction(), dev))
        {
            return false;
        }
        if (!passCredReaderCommTypeRestriction(restriction.getCredReaderCommTypeRestriction(), dev))
        {
            return false;
        }
        if (!passEnabledRestriction(restriction.getEnabledRestriction(), dev))
        {
            return false;
        }
        return true;
    }

    public static boolean passEvtCodeRestriction( @CheckForNull EvtCodeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtCodeRestriction(restriction, evt.getEvtCode());
    }

    public static boolean passEvtSubCodeRestriction( @CheckForNull EvtSubCodeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtSubCodeRestriction(restriction, evt.getEvtSubCode());
    }

    public static boolean passEvtCodeAndSubCodeRestriction( @CheckForNull EvtCodeAndSubCodeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtCodeAndSubCodeRestriction(restriction, evt.getEvtCodeAndSubCode());
    }

    public static boolean passEvtCategoryRestriction( @CheckForNull EvtCategoryRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtCategoryRestriction(restriction, evt.getEvtCategory());
    }

    public static boolean passEvtSeverityRestriction( @CheckForNull EvtSeverityRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtSeverityRestriction(restriction, evt.getSeverity());
    }

    public static boolean passEvtGroupRestriction( @CheckForNull EvtGroupRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtGroupRestriction(restriction, evt.getEvtGroupRef());
    }
    public static boolean passEvtModifiersRestriction( @CheckForNull EvtModifiersRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtModifiersRestriction(restriction, evt.getEvtModifiers());
    }

    /**
     * When the event has no device, a null type is passed on, and the value-level overload decides
     * whether a null type passes. The same holds for the subtype, mod, use and zone type forms
     * below.
     */
    public static boolean passDevTypeRestriction( @CheckForNull DevTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevType devType = (evtDevRef == null ? null : evtDevRef.getDevType());
        return passDevTypeRestriction(restriction, devType);
    }

    public static boolean passDevTypeRestriction( @CheckForNull DevTypeRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevType devType = dev.getDevType();

        return passDevTypeRestriction(restriction, devType);
    }

    public static boolean passDevSubTypeRestriction( @CheckForNull DevSubTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevSubType devSubType = (evtDevRef == null ? null : evtDevRef.getDevSubType());
        return passDevSubTypeRestriction(restriction, devSubType);
    }

    public static boolean passDevSubTypeRestriction( @CheckForNull DevSubTypeRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevSubType devSubType = dev.getDevSubType();
        return passDevSubTypeRestriction(restriction, devSubType);
    }

    public static boolean passDevModRestriction( @CheckForNull DevModRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevMod devMod = (evtDevRef == null ? null : evtDevRef.getDevMod());
        return passDevModRestriction(restriction, devMod);
    }

    public static boolean passDevModRestriction( @CheckForNull DevModRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevMod devMod = dev.getDevMod();
        return passDevModRestriction(restriction, devMod);
    }

    public static boolean passDevUseRestriction( @CheckForNull DevUseRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevUse devUse = (evtDevRef == null ? null : evtDevRef.getDevUse());
        return passDevUseRestriction(restriction, devUse);
    }

    public static boolean passDevUseRestriction( @CheckForNull DevUseRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevUse devUse = dev.getDevUse();
        return passDevUseRestriction(restriction, devUse);
    }

    public static boolean passZoneTypeRestriction( @CheckForNull ZoneTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        ZoneType zoneType = (evtDevRef == null ? null : evtDevRef.getZoneType());
        return passZoneTypeRestriction(restriction, zoneType);
    }

    public static boolean passZoneTypeRestriction( @CheckForNull ZoneTypeRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        ZoneType zoneType = dev.getZoneType();
        return passZoneTypeRestriction(restriction, zoneType);
    }

    /**
     * Only a device of type CRED_READER is cast to CredReader to read its comm type. Any other
     * device, or a reader with no config, is checked with a null comm type.
     */
    public static boolean passCredReaderCommTypeRestriction( @CheckForNull CredReaderCommTypeRestriction restriction, @NonNull Dev dev )
    {
        final CredReaderCommType credReaderCommType;
        if (dev.getDevType() == DevType.CRED_READER)
        {
            // The proxySafeCast is used because dev may be a proxy object that a plain Java cast
            // would reject.
            CredReader credReader = ObjectModel.proxySafeCast(dev, CredReader.class);
            CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();
            credReaderCommType = (credReaderConfig == null ? null : credReaderConfig.getCommType());
        }
        else
        {
            credReaderCommType = null;
        }

        return passCredReaderCommTypeRestriction(restriction, credReaderCommType);
    }

    public static boolean passEnabledRestriction( @CheckForNull EnabledRestriction restriction, @NonNull Dev dev )
    {
        // Boolean.valueOf wraps the flag so that this call reaches the object overload.
        return passEnabledRestriction(restriction, Boolean.valueOf(dev.getEnabled()));
    }

    public static boolean passDevRestriction( @CheckForNull SpecificDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevRestriction(restriction, devUnid);
    }

    public static boolean passDevRestriction( @CheckForNull SpecificDevRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        Integer devUnid = dev.getUnid();
        return passDevRestriction(restriction, devUnid);
    }

    /**
     * This matches the event's controlled-area reference against the specific-device list, not the
     * event's own device.
     */
    public static boolean passDevRestriction_ControlledArea( @CheckForNull SpecificDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtControlledAreaRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevRestriction(restriction, devUnid);
    }

    /**
     * This matches the event's controller reference against the specific-device list, not the
     * event's own device.
     */
    public static boolean passDevRestriction_Controller( @CheckForNull SpecificDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtControllerRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevRestriction(restriction, devUnid);
    }

    public static boolean passDevGroupRestriction( @CheckForNull DevGroupRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevGroupRestriction(restriction, devUnid);
    }

    public static boolean passDevGroupRestriction( @CheckForNull DevGroupRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        Integer devUnid = dev.getUnid();
        return passDevGroupRestriction(restriction, devUnid);
    }

    public static boolean passDevAncestorRestriction( @CheckForNull DevAncestorRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevAncestorRestriction(restriction, devUnid);
    }

    public static boolean passDevAncestorRestriction( @CheckForNull DevAncestorRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        Integer devUnid = dev.getUnid();
        return passDevAncestorRestriction(restriction, devUnid);
    }

    /**
     * Unlike the type checks, a non-empty lookup restriction fails outright when the event has no
     * device, instead of passing on a null.
     */
    public static boolean passLookupDevRestriction( @CheckForNull LookupDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        if (evtDevRef == null)
        {
            return false; // a non-empty restriction needs a device to match
        }
        return passLookupDevRestriction(restriction, evtDevRef);
    }

    /**
     * Only the fields set on the restriction take part, and all of them must match. When every
     * field is null, the restriction is empty and has already passed above.
     */
    public static boolean passLookupDevRestriction( @CheckForNull LookupDevRestriction restriction, @NonNull DevOrEvtDevRef value )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Every field set on the restriction must match:
        if (restriction.getUnid() != null)
        {
            if (!NullSafe.equals(value.getUnid(), restriction.getUnid()))
            {
                return false;
            }
        }
        if (restriction.getName() != null)
        {
            // nameLike switches the name test from exact equality to SQL LIKE pattern matching. It
            // is used only when nameLike is exactly true, so null means an exact match.
            if (NullSafe.equals(restriction.getNameLike(), true))
            {
                if (!sqlLike(value.getName(), restriction.getName()))
                {
                    return false;
                }
            }
            else if (!NullSafe.equals(value.getName(), restriction.getName()))
            {
                return false;
            }
        }
        if (restriction.getTag() != null)
        {
            if (!NullSafe.equals(value.getTag(), restriction.getTag()))
            {
                return false;
            }
        }
        if (restriction.getUuid() != null)
        {
            if (!NullSafe.equals(value.getUuid(), restriction.getUuid()))
            {
                return false;
            }
        }
        if (restriction.getExternalId() != null)
        {
            if (!NullSafe.equals(value.getExternalId(), restriction.getExternalId()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * A non-empty account restriction fails when the event carries no account reference.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        EvtAccountRef evtAccountRef = evt.getEvtAccountRef();
        if (evtAccountRef == null)
        {
            return false; // a non-empty restriction needs an account to match
        }
        return passAccountRestriction(restriction, evtAccountRef);
    }

    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull Audit audit )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        EvtAccountRef evtAccountRef = audit.getEvtAccountRef();
        if (evtAccountRef == null)
        {
            return false; // a non-empty restriction needs an account to match
        }
        return passAccountRestriction(restriction, evtAccountRef);
    }

    /**
     * A non-empty account restriction fails when the linked object has no account.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull AccountLinked value )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        Account account = value.getAccount();
        if (account == null)
        {
            return false; // a non-empty restriction needs an account to match
        }
        return passAccountRestriction(restriction, account);
    }

    /**
     * The parent and grandparent unids are read from the reference itself, with no lookup of the
     * account tree.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull EvtAccountRef account )
    {
        Integer accountUnid = account.getUnid();
        Integer parentAccountUnid = account.getParentUnid();
        Integer grandparentAccountUnid = account.getGrandparentUnid();
        return passAccountRestriction(restriction, accountUnid, parentAccountUnid, grandparentAccountUnid);
    }

    /**
     * Parent and grandparent are found by walking getParent, and a missing level becomes a null
     * unid. Example: an account with no parent gives (unid, null, null).
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull Account account )
    {
        Integer accountUnid = account.getUnid();
        Account parent = account.getParent();
        Integer parentAccountUnid = parent != null ? parent.getUnid() : null;
        Account grandparent = parent != null ? parent.getParent() : null;
        Integer grandparentAccountUnid = grandparent != null ? grandparent.getUnid() : null;
        return passAccountRestriction(restriction, accountUnid, parentAccountUnid, grandparentAccountUnid);
    }

    /**
     * Account match is tested against the parent, then the grandparent, then the account itself,
     * so an account passes when any of the three unids is listed. Example: list {7}, account 12
     * whose parent is 7 gives a match. Only those three levels are checked; an account four levels
     * down from a listed one does not match.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @CheckForNull Integer accountUnid, @CheckForNull Integer parentAccountUnid, @CheckForNull Integer grandparentAccountUnid )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        Set<Account> restrictionList = restriction.getAccounts();
        boolean invert = NullSafe.equals(restriction.getInvert(), true);
        // An empty or null account list passes even when invert is set, so an inverted empty list
        // does not block everything.
        if (restrictionList == null || restrictionList.isEmpty())
        { // if is is an empty list of restrictions, it passes, regardless of othe settings.
            return true;
        }
        // Listed accounts with a null unid are dropped here, so a list holding only such accounts
        // matches nothing, and with invert set it passes everything.
        Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
        for (Account dev : restrictionList)
        {
            if (dev.getUnid() != null)
            {
                restrictionUnidList.add(dev.getUnid());
            }
        }
        // The includeChildren test has an empty body, so the setting does not change the result.
        boolean match = false;
        // includeChildren currently has no effect on the checks below
        if (!NullSafe.equals(restriction.getIncludeChildren(), true))
        {
        }

        // Check the parent account:
        if (parentAccountUnid != null && restrictionUnidList.contains(parentAccountUnid))
        {
            match = true;
        }
        // check the grandparent if no match so far:
        if (!match && grandparentAccountUnid != null && restrictionUnidList.contains(grandparentAccountUnid))
        {
            match = true;
        }
        // Check the account itself:
        if (!match && accountUnid != null)
        {
            match = restrictionUnidList.contains(accountUnid);
        }
        // Invert is applied after the list check, so an account with no unids, or a null unid,
        // passes an inverted restriction because match stays false.
        if (invert)
        { // all accounts not in the restriction list...
            return !match;
        }

        return match;
    }

    public static boolean passLocRestriction( @CheckForNull LocRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtLocRef evtLocRef = evt.getEvtLocRef();
        Integer locUnid = (evtLocRef != null ? evtLocRef.getUnid() : null);
        return passLocRestriction(restriction, locUnid);
    }

    /**
     * Location rule: the event's location unid must be among the listed locations, widened through
     * DbFacade.expandRecursively unless nonRecursive is true. A null location unid fails whenever
     * the expanded list is non-empty.
     */
    public static boolean passLocRestriction( @CheckForNull LocRestriction restriction, @CheckForNull Integer locUnid )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        // The locations are copied into a new set first so that the recursive expansion adds to
        // this local set and not to the restriction's own collection.
        Set<Loc> restrictionList = new HashSet<Loc>();
        restrictionList.addAll(restriction.getLocs());
        if (!NullSafe.equals(restriction.getNonRecursive(), true))
        {
            DbFacade.expandRecursively(restrictionList);
        }
        // The emptiness test comes after the expansion, so it sees the expanded set; an empty list
        // passes regardless of the other settings.
        if (restrictionList == null || restrictionList.isEmpty())
        { // if is is an empty list of restrictions, it passes, regardless of othe settings.
            return true;
        }
        Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
        for (Loc next : restrictionList)
        {
            if (next.getUnid() != null)
            {
                restrictionUnidList.add(next.getUnid());
            }
        }
        // check the location if it is set:
        if (locUnid != null)
        {
            return restrictionUnidList.contains(locUnid);
        }

        // no location to match:
        return false;
    }

}
