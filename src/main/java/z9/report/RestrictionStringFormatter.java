/*
 * Turns the object model's filter restrictions into readable multi-line text for reports. The
 * composite filters (events, devices, cards, users, audit, incidents, privileges, sync objects)
 * call the single-restriction overloads in a fixed order, keep the non-blank results and join them
 * with newlines. Most single formatters return "" for null or empty input, so absent parts leave
 * no trace, and otherwise produce "Label: [NOT ]values". Those values go through shared helpers
 * that sort them, cap each list at 50 entries and fall back from name to UNID to toString. Device
 * state filters form a tree, printed recursively with two spaces of indent per level. Everything
 * is static; no state is shared between calls.
 */
package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import z9.om.Account;
import z9.om.AccountRestriction;
import z9.om.LocRestriction;
import z9.om.Named;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditTypeRestriction;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.cred.Cred;
import z9.om.cred.CredLabelRestriction;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPresentationRestriction;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.state.ValueRestriction;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSchedRestriction;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentStateRestriction;
import z9.presentation.StringFormatter;

/**
 * Final with a private constructor, so callers only use the static overloads; which overload runs
 * is chosen by the compile-time type of the argument.
 */
public final class RestrictionStringFormatter {
  /**
   * Used both to join lines and to split them again in prefix, so the two stay consistent only
   * while this one constant is used for both.
   */
  private static final String NL = "\n";
  /**
   * Upper bound on values printed per list; with 53 values, 50 are printed followed by ", ...+3".
   */
  private static final int MAX_LIST_ELEMENTS = 50;
  /**
   * Shared by format(PrivTypeRestriction) and the general privilege filter so both print the same
   * header, while the card-holder filter passes its own label instead.
   */
  private static final String PRIV_TYPE_LABEL = "Privilege Type";

  private RestrictionStringFormatter() {
  }

  /**
   * Format events filter.
   */
  public static String format(@CheckForNull EvtRestriction r) {
    // Null and empty both give "", so a caller nesting this output, such as the incident
    // formatter, adds no line for it.
    if (r == null || r.isEmpty()) {
      return "";
    }

    // The order of the add calls below is the order of lines in the result; reordering them
    // changes report output.
    List<String> lines = new ArrayList<>();

    add(lines, format(r.getEvtCodeRestriction()));
    add(lines, format(r.getEvtSubCodeRestriction()));
    add(lines, format(r.getEvtCodeAndSubCodeRestriction()));

    add(lines, format(r.getEvtSeverityRestriction()));
    // Rendered as "Event Priority: <op> <value>" by formatValue, which uses the toString of both
    // parts.
    add(lines, formatValue("Event Priority", r.getEvtPriorityRestriction()));

    add(lines, format(r.getEvtGroupRestriction()));
    add(lines, format(r.getEvtModifiersRestriction()));
    add(lines, format(r.getEvtCategoryRestriction()));

    // The nested device, card and user formatters may return several lines already joined by NL;
    // they are added as one entry and keep their inner newlines, with no indent to mark the
    // nesting.
    add(lines, format(r.getGeneralDevRestriction()));
    add(lines, format(r.getGeneralCredRestriction()));
    add(lines, format(r.getGeneralCredHolderRestriction()));

    // The label is passed through unchanged, so this line starts with the lower-case "hwTime:"
    // unlike the other headers.
    add(lines, formatDateTime("hwTime", r.getHwTimeRestriction()));

    add(lines, format(r.getLocRestriction()));
    add(lines, format(r.getAccountRestriction()));
    add(lines, format(r.getPartitionRestriction()));
    add(lines, format(r.getSchedRestriction()));

    // An event filter whose parts all format to "" still returns "", because joining an empty list
    // gives an empty string.
    return join(lines);
  }

  /**
   * Format device filter.
   */
  public static String format(@CheckForNull GeneralDevRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }

    List<String> lines = new ArrayList<>();

    add(lines, format(r.getDevModRestriction()));
    add(lines, format(r.getDevSubTypeRestriction()));
    add(lines, format(r.getDevTypeRestriction()));
    add(lines, format(r.getDevUseRestriction()));
    add(lines, format(r.getZoneTypeRestriction()));

    // The same SpecificDevRestriction formatter serves three fields; only the header changes, to
    // "Device", "Area" or "Controller".
    add(lines, formatSpecificDev("Device", r.getSpecificDevRestriction()));
    add(lines, formatSpecificDev("Area", r.getSpecificControlledAreaRestriction()));
    add(lines, formatSpecificDev("Controller", r.getSpecificControllerRestriction()));

    add(lines, format(r.getDevGroupRestriction()));
    add(lines, format(r.getDevAncestorRestriction()));
    add(lines, format(r.getLookupDevRestriction()));
    add(lines, format(r.getAccountRestriction()));
    add(lines, format(r.getCredReaderCommTypeRestriction()));
    add(lines, format(r.getEnabledRestriction()));
    add(lines, format(r.getPartitionRestriction()));
    
    return join(lines);
  }

  public static String format(@CheckForNull GeneralCredRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    List<String> lines = new ArrayList<>();
    // Card filter lines appear in this order: specific cards, privilege type, lookup, lifecycle,
    // type, label.
    add(lines, format(r.getSpecificCredRestriction()));
    add(lines, format(r.getPrivTypeRestriction()));
    add(lines, format(r.getLookupCredRestriction()));
    add(lines, format(r.getCredLifecycleRestriction()));
    add(lines, format(r.getCredTypeRestriction()));
    add(lines, format(r.getCredLabelRestriction()));
    return join(lines);
  }

  public static String format(@CheckForNull GeneralCredHolderRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    List<String> lines = new ArrayList<>();
    add(lines, format(r.getSpecificCredHolderRestriction()));
    add(lines, format(r.getLookupCredHolderRestriction()));
    // Uses a distinct header so a privilege type filter on users can be told apart from the one on
    // cards, which prints "Privilege Type".
    add(lines, formatPrivType("User Privilege Type", r.getPrivTypeRestriction()));
    return join(lines);
  }

  /**
   * Format audit filter.
   */
  public static String format(@CheckForNull AuditRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }

    List<String> lines = new ArrayList<>();
    add(lines, format(r.getAuditTypeRestriction()));
    add(lines, format(r.getAuditChangeTypeRestriction()));
    add(lines, format(r.getGeneralSyncObjRestriction()));
    add(lines, format(r.getGeneralCredRestriction()));
    add(lines, formatDateTime("hwTime", r.getHwTimeRestriction()));
    add(lines, format(r.getGeneralCredHolderRestriction()));
    add(lines, format(r.getDevActionTypeRestriction()));
    // The device-action device filter may span several lines; prefix puts "Device Action " before
    // each one, so "Device Type: X" and "Device Group: G" become "Device Action Device Type: X"
    // and "Device Action Device Group: G".
    add(lines, prefix("Device Action ", format(r.getDevActionDevRestriction())));
    add(lines, format(r.getAccountRestriction()));
    return join(lines);
  }

  public static String format(@CheckForNull IncidentRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }

    List<String> lines = new ArrayList<>();
    add(lines, format(r.getIncidentStateRestriction()));
    add(lines, formatDateTime("dbTime", r.getDbTimeRestriction()));
    // The nested event filter's lines follow the incident state and time lines, unprefixed.
    add(lines, format(r.getEvtRestriction()));
    return join(lines);
  }

  public static String format(@CheckForNull GeneralPrivRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    List<String> lines = new ArrayList<>();
    add(lines, formatPrivType(PRIV_TYPE_LABEL, r.getPrivTypeRestriction()));
    add(lines, format(r.getSpecificPrivRestriction()));
    add(lines, format(r.getLookupPrivRestriction()));
    add(lines, format(r.getPartitionRestriction()));
    return join(lines);
  }

  public static String format(@CheckForNull GeneralSyncObjRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    List<String> lines = new ArrayList<>();
    add(lines, format(r.getSyncObjTypeRestriction()));
    add(lines, format(r.getSpecificSyncObjRestriction()));
    return join(lines);
  }

  /**
   * Format account filter.
   */
  public static String format(@CheckForNull AccountRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }

    StringBuilder sb = new StringBuilder("Account: ");
    // isTrue treats a null invert flag as not inverted, giving output such as "Account: NOT A, B".
    appendInvert(sb, isTrue(r.getInvert()));
    appendNamedList(sb, r.getAccounts());
    // The children marker comes after the whole (possibly truncated) list, e.g. "Account: A, B
    // (with children)".
    if (isTrue(r.getIncludeChildren())) {
      sb.append(" (with children)");
    }
    return sb.toString();
  }

  /**
   * Format partition filter.
   */
  public static String format(@CheckForNull PartitionRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }

    StringBuilder sb = new StringBuilder("Partition: ");
    // Partitions have no invert flag, so this header never carries "NOT".
    appendNamedList(sb, r.getPartitions());
    return sb.toString();
  }

  public static String format(@CheckForNull SpecificDevRestriction r) {
    // Public entry point for a standalone device list; the general device formatter calls
    // formatSpecificDev directly to vary the header.
    return formatSpecificDev("Device", r);
  }

  private static String formatSpecificDev(String label, @CheckForNull SpecificDevRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    // Header is the caller's label plus ": ", then an optional "NOT ", then the sorted names or
    // "(empty)".
    StringBuilder sb = new StringBuilder(label).append(": ");
    appendInvert(sb, r.getInvert());
    appendNamedList(sb, r.getDevs());
    return sb.toString();
  }

  public static String format(@CheckForNull LocRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Location: ");
    appendNamedList(sb, r.getLocs());
    // A null non-recursive flag counts as false, so the suffix appears only when it is explicitly
    // true.
    if (isTrue(r.getNonRecursive())) {
      sb.append(" (non-recursive)");
    }
    return sb.toString();
  }

  public static String format(@CheckForNull EvtSchedRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Schedule: ");
    appendInvert(sb, isTrue(r.getInvert()));
    appendNamedList(sb, r.getScheds());
    return sb.toString();
  }

  public static String format(@CheckForNull DevAncestorRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    // Holds a single ancestor, not a list; if it is null namedString prints "(null)" instead of
    // throwing.
    return "Device Ancestor: " + namedString(r.getDevAncestor());
  }

  public static String format(@CheckForNull DevGroupRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Device Group: ");
    appendInvert(sb, r.getInvert());
    // Like the ancestor, a single group, so no sorting or truncation applies.
    sb.append(namedString(r.getDevGroup()));
    return sb.toString();
  }

  public static String format(@CheckForNull SpecificCredRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    // Cards are shown by name, else "#" plus their UNID, through namedString.
    StringBuilder sb = new StringBuilder("Card: ");
    appendInvert(sb, r.getInvert());
    appendNamedList(sb, r.getCreds());
    return sb.toString();
  }

  public static String format(@CheckForNull SpecificCredHolderRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("User: ");
    appendInvert(sb, r.getInvert());
    appendNamedList(sb, r.getCredHolders());
    return sb.toString();
  }

  public static String format(@CheckForNull SpecificPrivRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Privilege: ");
    appendInvert(sb, r.getInvert());
    appendNamedList(sb, r.getPrivs());
    return sb.toString();
  }

  public static String format(@CheckForNull EvtCodeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    // All enum-based restrictions go through enumSet, which orders values by their display text,
    // not by enum order.
    return enumSet("Event Code", r.getEvtCodes(), r.getInvert());
  }

  public static String format(@CheckForNull EvtSubCodeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Event SubCode", r.getEvtSubCodes(), r.getInvert());
  }

  public static String format(@CheckForNull EvtSeverityRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Event Severity", r.getEvtSeverities(), r.getInvert());
  }

  public static String format(@CheckForNull EvtGroupRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Event Group: ");
    appendInvert(sb, r.getInvert());
    appendNamedList(sb, r.getEvtGroups());
    return sb.toString();
  }

  public static String format(@CheckForNull EvtModifiersRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    // Two independent sources feed this line: the modifiers value and the card presentation
    // restriction, each rendered by its own toString and separated by "; ".
    List<String> parts = new ArrayList<>();
    if (r.getEvtModifiers() != null) {
      parts.add(String.valueOf(r.getEvtModifiers()));
    }
    CredPresentationRestriction cpr = r.getCredPresentationRestriction();
    if (cpr != null && !cpr.isEmpty()) {
      parts.add(String.valueOf(cpr));
    }
    // The restriction can be non-empty by its own test while neither source yields text; then no
    // line is produced rather than a bare "Event Modifier: ".
    if (parts.isEmpty()) {
      return "";
    }
    return "Event Modifier: " + String.join("; ", parts);
  }

  public static String format(@CheckForNull EvtCategoryRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Event Category", r.getEvtCategories(), r.getInvert());
  }

  public static String format(@CheckForNull EvtCodeAndSubCodeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Event Code/SubCode: ");
    appendInvert(sb, r.getInvert());
    // Code/subcode pairs are shown through toString and de-duplicated by that text, so two pairs
    // with the same text print once.
    appendToStringList(sb, r.getEvtCodeAndSubCodes());
    return sb.toString();
  }

  public static String format(@CheckForNull DevModRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Device Model", r.getDevMods(), r.getInvert());
  }

  public static String format(@CheckForNull DevSubTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Device SubType", r.getDevSubTypes(), r.getInvert());
  }

  public static String format(@CheckForNull DevTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Device Type", r.getDevTypes(), r.getInvert());
  }

  public static String format(@CheckForNull DevUseRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Device Use", r.getDevUses(), r.getInvert());
  }

  public static String format(@CheckForNull ZoneTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Zone Type", r.getZoneTypes(), r.getInvert());
  }

  public static String format(@CheckForNull CredReaderCommTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Reader Comm Type", r.getCredReaderCommTypes(), r.getInvert());
  }

  public static String format(@CheckForNull CredLifecycleRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Card Lifecycle", r.getCredLifecycles(), r.getInvert());
  }

  public static String format(@CheckForNull CredTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Card Type: ");
    appendInvert(sb, isTrue(r.getInvert()));
    // Card types are named objects, not enums, so they use appendNamedList instead of enumSet.
    appendNamedList(sb, r.getCredTypes());
    return sb.toString();
  }

  public static String format(@CheckForNull IncidentStateRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Incident State", r.getIncidentStates(), r.getInvert());
  }

  public static String format(@CheckForNull AuditTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Audit Type", r.getAuditTypes(), r.getInvert());
  }

  public static String format(@CheckForNull AuditChangeTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Audit Change Type", r.getAuditChangeTypes(), r.getInvert());
  }

  public static String format(@CheckForNull SyncObjTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Sync Object Type", r.getObjTypes(), r.getInvert());
  }

  public static String format(@CheckForNull SpecificSyncObjRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Sync Object: ");
    appendInvert(sb, r.getInvert());
    // UNIDs are plain values shown via String.valueOf, sorted as strings, so "10" sorts before
    // "9".
    appendToStringList(sb, r.getUnids());
    return sb.toString();
  }

  public static String format(@CheckForNull DevActionTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet("Device Action Type", r.getDevActionTypes(), r.getInvert());
  }

  public static String format(@CheckForNull PrivTypeRestriction r) {
    return formatPrivType(PRIV_TYPE_LABEL, r);
  }

  /**
   * The label is a parameter so card and card-holder filters can share this body with different
   * headers.
   */
  private static String formatPrivType(String label, @CheckForNull PrivTypeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return enumSet(label, r.getPrivTypes(), r.getInvert());
  }

  public static String format(@CheckForNull DateTimeRestriction r) {
    return formatDateTime("Time", r);
  }

  /**
   * A restriction may set any mix of after, before and sliding window; each present part adds "
   * after ...", " before ..." or " sliding=..." in that order.
   */
  private static String formatDateTime(String label, @CheckForNull DateTimeRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    // The colon has no trailing space because each part below supplies its own leading space; if
    // all three are null but the restriction is not empty, the result is just "Time:".
    StringBuilder sb = new StringBuilder(label).append(":");
    Date after = r.getAfterDate();
    Date before = r.getBeforeDate();
    Object sliding = r.getSlidingWindow();
    if (after != null) {
      sb.append(" after ").append(formatIso(after));
    }
    if (before != null) {
      sb.append(" before ").append(formatIso(before));
    }
    if (sliding != null) {
      // The sliding window is appended through its own toString, not formatIso.
      sb.append(" sliding=").append(sliding);
    }
    return sb.toString();
  }

  public static String format(@CheckForNull EnabledRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Enabled: ");
    appendInvert(sb, r.getInvert());
    // Tri-state: null prints "(any)", otherwise "true" or "false", so "Enabled: NOT false" is
    // possible when invert is set.
    sb.append(r.getEnabledValue() == null ? "(any)" : (r.getEnabledValue() ? "true" : "false"));
    return sb.toString();
  }

  public static String format(@CheckForNull CredLabelRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("Card Label: ");
    appendInvert(sb, r.getInvert());
    appendToStringList(sb, r.getLabels());
    return sb.toString();
  }

  /**
   * Lookup filters are checked only for null; whether they are empty is decided by whether any
   * field below produces text.
   */
  public static String format(@CheckForNull LookupCredRestriction r) {
    if (r == null) {
      return "";
    }
    List<String> parts = new ArrayList<>();
    // Fields are listed in a fixed order as "name=value" pairs joined by ", ", e.g. "Card Lookup:
    // name=A, tag=B".
    appendLookupField(parts, "name", r.getName());
    appendLookupField(parts, "first", r.getFirst());
    appendLookupField(parts, "last", r.getLast());
    appendLookupField(parts, "username", r.getUsername());
    appendLookupField(parts, "tag", r.getTag());
    appendLookupField(parts, "uuid", r.getUuid());
    appendLookupField(parts, "idNum", r.getIdNum());
    appendLookupField(parts, "credNum", r.getCredNum());
    appendLookupField(parts, "facilityCode", r.getFacilityCode());
    appendLookupField(parts, "issueCode", r.getIssueCode());
    appendLookupField(parts, "unid", r.getUnid());
    // With no usable field the method returns "" so the caller skips the line instead of printing
    // a bare header.
    if (parts.isEmpty()) {
      return "";
    }
    return "Card Lookup: " + String.join(", ", parts);
  }

  public static String format(@CheckForNull LookupCredHolderRestriction r) {
    if (r == null) {
      return "";
    }
    List<String> parts = new ArrayList<>();
    appendLookupField(parts, "name", r.getName());
    appendLookupField(parts, "first", r.getFirst());
    appendLookupField(parts, "last", r.getLast());
    appendLookupField(parts, "middle", r.getMiddle());
    appendLookupField(parts, "username", r.getUsername());
    appendLookupField(parts, "tag", r.getTag());
    appendLookupField(parts, "uuid", r.getUuid());
    appendLookupField(parts, "idNum", r.getIdNum());
    appendLookupField(parts, "credNum", r.getCredNum());
    appendLookupField(parts, "unid", r.getUnid());
    if (parts.isEmpty()) {
      return "";
    }
    return "User Lookup: " + String.join(", ", parts);
  }

  public static String format(@CheckForNull LookupDevRestriction r) {
    if (r == null) {
      return "";
    }
    List<String> parts = new ArrayList<>();
    appendLookupField(parts, "name", r.getName());
    appendLookupField(parts, "tag", r.getTag());
    appendLookupField(parts, "uuid", r.getUuid());
    appendLookupField(parts, "externalId", r.getExternalId());
    appendLookupField(parts, "unid", r.getUnid());
    if (parts.isEmpty()) {
      return "";
    }
    return "Device Lookup: " + String.join(", ", parts);
  }

  public static String format(@CheckForNull LookupPrivRestriction r) {
    if (r == null) {
      return "";
    }
    List<String> parts = new ArrayList<>();
    appendLookupField(parts, "name", r.getName());
    appendLookupField(parts, "tag", r.getTag());
    appendLookupField(parts, "uuid", r.getUuid());
    appendLookupField(parts, "unid", r.getUnid());
    if (parts.isEmpty()) {
      return "";
    }
    return "Privilege Lookup: " + String.join(", ", parts);
  }

  /**
   * Operator and value are appended through string concatenation, so a null operator or value
   * prints as "null".
   */
  private static String formatValue(String label, @CheckForNull ValueRestriction r) {
    if (r == null || r.isEmpty()) {
      return "";
    }
    return label + ": " + r.getOp() + " " + r.getValue();
  }

  /**
   * Format device state filter.
   */
  public static String format(@CheckForNull CompoundDevStateRestriction r) {
    if (r == null) {
      return "";
    }
    // The tree is checked only for null here; formatCompound returns "" itself when the root has
    // neither leaves nor child groups.
    return formatCompound(r, 0);
  }

  /**
   * Prints one group and recurses into its children; leaves come before child groups, and both are
   * indented one level deeper than the group header.
   */
  private static String formatCompound(CompoundDevStateRestriction r, int depth) {
    List<String> lines = new ArrayList<>();
    // Two spaces per level: depth 0 has no indent, depth 2 has four spaces.
    String indent = repeat("  ", depth);

    // String.valueOf turns a null operator into "null" instead of throwing.
    String op = String.valueOf(r.getOp());
    boolean invert = r.isInvert();

    List<CompoundDevStateRestriction> children = r.getCompoundDevStateRestrictions();
    List<DevAspectStateRestriction> leaves = r.getDevAspectStateRestrictions();

    boolean hasChildren = children != null && !children.isEmpty();
    boolean hasLeaves = leaves != null && !leaves.isEmpty();

    // A group with no leaves and no children prints nothing, and its parent skips it through the
    // isEmpty check below.
    if (!hasChildren && !hasLeaves) {
      return "";
    }

    // Example: a root AND with one leaf and one child OR holding one leaf gives "Device State
    // AND:", then "  Device Aspect <a>: ...", then "  Device State OR:", then "    Device Aspect
    // <b>: ...".
    lines.add(indent + "Device State " + (invert ? "NOT " : "") + op + ":");

    if (hasLeaves) {
      for (DevAspectStateRestriction leaf : leaves) {
        String s = formatLeaf(leaf, depth + 1);
        if (!s.isEmpty()) {
          lines.add(s);
        }
      }
    }

    if (hasChildren) {
      for (CompoundDevStateRestriction child : children) {
        String s = formatCompound(child, depth + 1);
        if (!s.isEmpty()) {
          lines.add(s);
        }
      }
    }

    return join(lines);
  }

  /**
   * Lists which kinds of state a leaf restricts, not their values; e.g. a leaf with power and
   * tamper restrictions at depth 1 gives "  Device Aspect <aspect>: Power, Tamper".
   */
  private static String formatLeaf(DevAspectStateRestriction leaf, int depth) {
    List<String> activeStates = new ArrayList<>();

    // Names appear in this fixed order regardless of how the restriction was built.
    addIfPresent(activeStates, "Activity", leaf.getActivityStateRestriction());
    addIfPresent(activeStates, "Arming", leaf.getArmingStateRestriction());
    addIfPresent(activeStates, "ArmingType", leaf.getArmingTypeStateRestriction());
    addIfPresent(activeStates, "Bypass", leaf.getBypassStateRestriction());
    addIfPresent(activeStates, "ArmingReady", leaf.getArmingReadyStateRestriction());
    addIfPresent(activeStates, "Comm", leaf.getCommStateRestriction());
    addIfPresent(activeStates, "Config", leaf.getConfigStateRestriction());
    addIfPresent(activeStates, "Maintenance", leaf.getMaintenanceStateRestriction());
    addIfPresent(activeStates, "License", leaf.getLicenseStateRestriction());
    addIfPresent(activeStates, "Delay", leaf.getDelayStateRestriction());
    addIfPresent(activeStates, "Masking", leaf.getMaskingStateRestriction());
    addIfPresent(activeStates, "Power", leaf.getPowerStateRestriction());
    addIfPresent(activeStates, "Battery", leaf.getBatteryStateRestriction());
    addIfPresent(activeStates, "Security", leaf.getSecurityStateRestriction());
    addIfPresent(activeStates, "Trouble", leaf.getTroubleStateRestriction());
    addIfPresent(activeStates, "Supervision", leaf.getSupervisionStateRestriction());
    addIfPresent(activeStates, "Tamper", leaf.getTamperStateRestriction());
    addIfPresent(activeStates, "DoorModeType", leaf.getDoorModeTypeRestriction());
    // Raw and cooked values are both ValueRestriction and share that overload, but keep separate
    // labels.
    addIfPresent(activeStates, "RawValue", leaf.getRawValueRestriction());
    addIfPresent(activeStates, "CookedValue", leaf.getCookedValueRestriction());
    addIfPresent(activeStates, "ThreatLvl", leaf.getThreatLvlRestriction());

    String indent = repeat("  ", depth);
    StringBuilder sb = new StringBuilder(indent)
        .append("Device Aspect ").append(leaf.getDevAspect());
    // With no state restrictions the line is just the aspect, without a trailing colon.
    if (!activeStates.isEmpty()) {
      sb.append(": ").append(String.join(", ", activeStates));
    }
    return sb.toString();
  }

  // Typed helpers for device state restriction formatting, one overload per
  // state restriction class

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull ActivityStateRestriction r) {
    // Every overload applies the same null-or-empty test and adds only the label; the getter's
    // declared type selects which overload runs.
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull ArmingStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull ArmingTypeStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull BypassStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull ArmingReadyStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull CommStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull ConfigStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull MaintenanceStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull LicenseStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull DelayStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull MaskingStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull PowerStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull BatteryStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull SecurityStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull TroubleStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull SupervisionStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull TamperStateRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull DoorModeTypeRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull ValueRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  private static void addIfPresent(List<String> out, String label,
      @CheckForNull ThreatLvlRestriction r) {
    if (r != null && !r.isEmpty()) {
      out.add(label);
    }
  }

  /**
   * Builds "Label: [NOT ]values". Null or empty values give "(empty)" even when inverted, e.g.
   * "Event Code: NOT (empty)".
   */
  private static <E extends Enum<E>> String enumSet(String label, @CheckForNull Set<E> values, boolean invert) {
    StringBuilder sb = new StringBuilder(label).append(": ");
    appendInvert(sb, invert);
    if (values == null || values.isEmpty()) {
      sb.append("(empty)");
      return sb.toString();
    }
    List<String> displays = new ArrayList<>(values.size());
    for (E e : values) {
      // Each constant is shown through the shared StringFormatter; equal display texts are kept as
      // separate entries, not merged.
      displays.add(StringFormatter.INSTANCE.anyToString(e));
    }
    // Sorted by display text so output does not depend on the set's iteration order.
    Collections.sort(displays);
    appendTruncated(sb, displays);
    return sb.toString();
  }

  // Named objects: uses name where present; otherwise UNID when available
  // (for Account/Partition/Dev/Cred/CredHolder); otherwise toString.
  private static void appendNamedList(StringBuilder sb, @CheckForNull Collection<? extends Named> values) {
    // Same "(empty)" rule as enumSet; the caller has already written the header and any "NOT ".
    if (values == null || values.isEmpty()) {
      sb.append("(empty)");
      return;
    }
    List<String> names = new ArrayList<>(values.size());
    for (Named n : values) {
      names.add(namedString(n));
    }
    // Unlike appendToStringList, duplicates are kept here, so two objects with the same name both
    // print.
    Collections.sort(names);
    appendTruncated(sb, names);
  }

  // Generic values (sync object UNIDs, card labels, code/subcode pairs) rendered
  // via toString, de-duplicated, sorted and truncated.
  private static void appendToStringList(StringBuilder sb, @CheckForNull Collection<?> values) {
    if (values == null || values.isEmpty()) {
      sb.append("(empty)");
      return;
    }
    // The TreeSet both sorts by string form and removes duplicates; null elements become the text
    // "null".
    TreeSet<String> sorted = new TreeSet<>();
    for (Object v : values) {
      sorted.add(String.valueOf(v));
    }
    appendTruncated(sb, new ArrayList<>(sorted));
  }

  /**
   * Writes at most MAX_LIST_ELEMENTS entries joined by ", ", then a count of the rest; the list
   * must already be in display order.
   */
  private static void appendTruncated(StringBuilder sb, List<String> names) {
    int total = names.size();
    int cap = Math.min(total, MAX_LIST_ELEMENTS);
    for (int i = 0; i < cap; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(names.get(i));
    }
    if (total > cap) {
      // Reports how many entries were cut: with 120 entries this appends ", ...+70".
      sb.append(", ...+").append(total - cap);
    }
  }

  /**
   * Writes "NOT " so inversion reads as a prefix of the value list.
   */
  private static void appendInvert(StringBuilder sb, boolean invert) {
    if (invert) {
      sb.append("NOT ");
    }
  }

  /**
   * Skips null values and values whose string form is empty, so blank lookup fields do not print
   * as "name=".
   */
  private static void appendLookupField(List<String> parts, String name, @CheckForNull Object val) {
    if (val == null) {
      return;
    }
    String s = String.valueOf(val);
    if (s.isEmpty()) {
      return;
    }
    parts.add(name + "=" + s);
  }

  /**
   * Falls back in order: name if non-empty, then "#" plus the UNID for Account, Partition, Dev,
   * Cred and CredHolder, then toString; a Dev with an empty name and UNID 7 prints "#7".
   */
  private static String namedString(@CheckForNull Named n) {
    if (n == null) {
      return "(null)";
    }
    String name = n.getName();
    if (name != null && !name.isEmpty()) {
      return name;
    }
    Object unidVal = (n instanceof Account)
        ? ((Account)n).getUnid()
        : (n instanceof Partition)
            ? ((Partition)n).getUnid()
            : (n instanceof Dev)
                ? ((Dev)n).getUnid()
                : (n instanceof Cred)
                    ? ((Cred)n).getUnid()
                    : (n instanceof CredHolder)
                        ? ((CredHolder)n).getUnid()
                        : null;
    // A type not in the chain above, or one whose UNID is null, falls through to toString.
    if (unidVal != null) {
      return "#" + unidVal;
    }
    return String.valueOf(n);
  }

  /**
   * Drops null and empty results so absent sub-filters leave no blank lines in the joined text.
   */
  private static void add(List<String> lines, @CheckForNull String s) {
    if (s != null && !s.isEmpty()) {
      lines.add(s);
    }
  }

  /**
   * An empty list joins to "", which the callers pass on as "nothing to show".
   */
  private static String join(List<String> lines) {
    return String.join(NL, lines);
  }

  /**
   * Adds the prefix to every line of a multi-line block so each line stays tied to its context; an
   * empty input stays empty rather than becoming a bare prefix.
   */
  private static String prefix(String prefix, @CheckForNull String s) {
    if (s == null || s.isEmpty()) {
      return "";
    }
    // String.split drops trailing empty strings, so a block ending in a newline loses that final
    // empty line.
    String[] parts = s.split(NL);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) {
        sb.append(NL);
      }
      sb.append(prefix).append(parts[i]);
    }
    return sb.toString();
  }

  /**
   * Returns "" for zero or negative counts, so depth 0 yields no indent.
   */
  private static String repeat(String s, int n) {
    if (n <= 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder(s.length() * n);
    for (int i = 0; i < n; i++) {
      sb.append(s);
    }
    return sb.toString();
  }

  /**
   * Treats null as false, so unset optional flags add no "NOT " or suffix.
   */
  private static boolean isTrue(@CheckForNull Boolean b) {
    return b != null && b;
  }

  /**
   * A new SimpleDateFormat is made on each call because that class is not thread-safe; the result
   * is UTC with a literal "Z", written as date, a space, then time, not with a "T".
   */
  private static String formatIso(Date d) {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
    return fmt.format(d) + "Z";
  }
}
