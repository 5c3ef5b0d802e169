package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.Map;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.om.report.AccountStatusReportParams;
import z9.om.report.AuditReportParams;
import z9.om.report.CredHolderMusterReportParams;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredMusterReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.DevCredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.DevStateReportParams;
import z9.om.report.EvtReportParams;
import z9.om.report.IncidentReportParams;
import z9.om.report.PrivReportParams;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.StorageLockerUsageReportParams;
import z9.om.report.SystemStatusReportParams;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedLevel;
import z9.om.sched.SchedRestriction;
import z9.om.sched.SchedUses;
import z9.om.script.Script;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.systemnotification.SystemNotification;
import z9.om.systemnotification.SystemNotificationContent;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.om.ui.prefs.EvtModulePrefs;
import z9.om.video.VideoGrid;
import z9.om.video.VideoGridElement;

@Obfuscate
public class Domain2LuaAuto {

	/**
	 * Converts report parameters into a Lua table. The common fields are always written; the
	 * type-specific restriction fields are added only when getType() matches one of the branches
	 * below. A null or unlisted type yields a table with just unid, version, type and groupBy.
	 */
	public static final LuaTable toLuaTable(@CheckForNull ReportParams o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());
			set(t, "version", o.getVersion());
			set(t, "type", o.getType());
			set(t, "groupBy", o.getGroupBy());

		// Dispatch goes by getType(), not by the runtime class, so the type value alone decides
		// which cast is tried. Several types share field names, such as generalDevRestriction or
		// accountRestriction, and scripts read them under the same key whatever the report type.
		if (o.getType() == ReportParamsType.ACCOUNT_STATUS) {
// Goes through ObjectModel.proxySafeCast rather than a plain Java cast. Every branch below follows
// the same pattern.
AccountStatusReportParams oCast = ObjectModel.proxySafeCast(o, AccountStatusReportParams.class);
				set(t, "accountRestriction", toLuaTable(oCast.getAccountRestriction()));

		} else if (o.getType() == ReportParamsType.AUDIT) {
AuditReportParams oCast = ObjectModel.proxySafeCast(o, AuditReportParams.class);
				set(t, "auditRestriction", toLuaTable(oCast.getAuditRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_HOLDER_MUSTER) {
// The muster variants write the same general restriction as their non-muster counterpart, plus
// controlledAreaRestriction.
CredHolderMusterReportParams oCast = ObjectModel.proxySafeCast(o, CredHolderMusterReportParams.class);
				set(t, "generalCredHolderRestriction", toLuaTable(oCast.getGeneralCredHolderRestriction()));
				set(t, "controlledAreaRestriction", toLuaTable(oCast.getControlledAreaRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_HOLDER) {
CredHolderReportParams oCast = ObjectModel.proxySafeCast(o, CredHolderReportParams.class);
				set(t, "generalCredHolderRestriction", toLuaTable(oCast.getGeneralCredHolderRestriction()));

		} else if (o.getType() == ReportParamsType.CRED_MUSTER) {
CredMusterReportParams oCast = ObjectModel.proxySafeCast(o, CredMusterReportParams.class);
				set(t, "generalCredRestriction", toLuaTable(oCast.getGeneralCredRestriction()));
				set(t, "controlledAreaRestriction", toLuaTable(oCast.getControlledAreaRestriction()));

		} else if (o.getType() == ReportParamsType.CRED) {
CredReportParams oCast = ObjectModel.proxySafeCast(o, CredReportParams.class);
				set(t, "generalCredRestriction", toLuaTable(oCast.getGeneralCredRestriction()));

		} else if (o.getType() == ReportParamsType.DEV_CRED) {
DevCredReportParams oCast = ObjectModel.proxySafeCast(o, DevCredReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));
				set(t, "generalCredRestriction", toLuaTable(oCast.getGeneralCredRestriction()));

		} else if (o.getType() == ReportParamsType.DEV) {
DevReportParams oCast = ObjectModel.proxySafeCast(o, DevReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));

		} else if (o.getType() == ReportParamsType.DEV_STATE) {
DevStateReportParams oCast = ObjectModel.proxySafeCast(o, DevStateReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));
				set(t, "compoundDevStateRestriction", toLuaTable(oCast.getCompoundDevStateRestriction()));

		} else if (o.getType() == ReportParamsType.EVT) {
EvtReportParams oCast = ObjectModel.proxySafeCast(o, EvtReportParams.class);
				set(t, "evtRestriction", toLuaTable(oCast.getEvtRestriction()));

		} else if (o.getType() == ReportParamsType.INCIDENT) {
IncidentReportParams oCast = ObjectModel.proxySafeCast(o, IncidentReportParams.class);
				set(t, "incidentRestriction", toLuaTable(oCast.getIncidentRestriction()));

		} else if (o.getType() == ReportParamsType.PRIV) {
PrivReportParams oCast = ObjectModel.proxySafeCast(o, PrivReportParams.class);
				set(t, "generalPrivRestriction", toLuaTable(oCast.getGeneralPrivRestriction()));

		} else if (o.getType() == ReportParamsType.STORAGE_LOCKER_USAGE) {
// This type reuses generalDevRestriction and adds a time restriction.
StorageLockerUsageReportParams oCast = ObjectModel.proxySafeCast(o, StorageLockerUsageReportParams.class);
				set(t, "generalDevRestriction", toLuaTable(oCast.getGeneralDevRestriction()));
				set(t, "hwTimeRestriction", toLuaTable(oCast.getHwTimeRestriction()));

		} else if (o.getType() == ReportParamsType.SYSTEM_STATUS) {
// This type writes accountRestriction like ACCOUNT_STATUS and also partitionRestriction.
SystemStatusReportParams oCast = ObjectModel.proxySafeCast(o, SystemStatusReportParams.class);
				set(t, "accountRestriction", toLuaTable(oCast.getAccountRestriction()));
				set(t, "partitionRestriction", toLuaTable(oCast.getPartitionRestriction()));

		}

		return t;
	}

	/**
	 * Converts a holiday into a Lua table. Timestamps and dates go in as strings through
	 * String.valueOf. If a getter returns a null object, the script sees the text "null" rather
	 * than nil. Partition, account, node, holCal and each holType are written through
	 * toLuaTable_AsRef, with the type name as the second argument, instead of being expanded in
	 * full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Hol o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));

		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
			set(t, "name", o.getName());

		set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
			set(t, "unid", o.getUnid());
			set(t, "comments", o.getComments());

		// Lists become Lua arrays, which start at index 1, so the counter starts at 1. For
		// example, three hol types land at keys 1, 2 and 3. When the list is null the key is not
		// written at all. An empty list gives an empty table.
		if (o.getHolTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (HolType e : o.getHolTypes()) {
				set(a, i++, toLuaTable_AsRef(e, "HolType"));
			}
			set(t, "holTypes", a);
		}

			set(t, "allHolTypes", o.isAllHolTypes());

				set(t, "date", String.valueOf(o.getDate()));

			set(t, "numDays", o.getNumDays());
			set(t, "repeat", o.isRepeat());
			set(t, "numYearsRepeat", o.getNumYearsRepeat());
			set(t, "preserveSchedDay", o.isPreserveSchedDay());

		set(t, "holCal", toLuaTable_AsRef(o.getHolCal(), "HolCal"));

				set(t, "start", String.valueOf(o.getStart()));

				set(t, "stop", String.valueOf(o.getStop()));


		return t;
	}

	/**
	 * Converts a holiday calendar using the same common fields as the other stored objects; it has
	 * no fields of its own beyond comments.
	 */
	public static final LuaTable toLuaTable(@CheckForNull HolCal o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));

		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
			set(t, "name", o.getName());

		set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
			set(t, "unid", o.getUnid());
			set(t, "comments", o.getComments());


		return t;
	}

	/**
	 * Converts a holiday type. Unlike Hol, this also carries externalSystem and externalId, and
	 * its color is expanded through a toLuaTable overload instead of a reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull HolType o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));

		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
			set(t, "name", o.getName());

		set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));

		set(t, "externalSystem", toLuaTable_AsRef(o.getExternalSystem(), "ExternalSystem"));
			set(t, "externalId", o.getExternalId());
			set(t, "unid", o.getUnid());
			set(t, "comments", o.getComments());


		set(t, "color", toLuaTable(o.getColor()));
		return t;
	}

	/**
	 * Converts a schedule. Elements and level mappings are expanded in full, while partition,
	 * account, node and externalSystem are written as references.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Sched o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));

		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
			set(t, "name", o.getName());

		set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));

		set(t, "externalSystem", toLuaTable_AsRef(o.getExternalSystem(), "ExternalSystem"));
			set(t, "externalId", o.getExternalId());
			set(t, "unid", o.getUnid());
			set(t, "comments", o.getComments());


		// Each element is converted in full, in list order, starting at Lua index 1.
		if (o.getElements() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (SchedElement e : o.getElements()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "elements", a);
		}


		set(t, "uses", toLuaTable(o.getUses()));

			set(t, "multiLevel", o.getMultiLevel());

		// each mapping becomes a {key, value} table in a Lua array
		if (o.getLevelMappings() != null) {
			// The map is flattened into an array of {key, value} tables instead of a keyed Lua
			// table, so each Integer key stays paired with its converted level. Array order
			// follows the map's own iteration order.
			LuaTable a = new LuaTable();
			int i = 1;
			for (Map.Entry<Integer, SchedLevel> e : o.getLevelMappings().entrySet()) {
				LuaTable bEntry = new LuaTable();
				set(bEntry, "key", e.getKey());
				set(bEntry, "value", toLuaTable(e.getValue()));
				set(a, i++, bEntry);
			}
			set(t, "levelMappings", a);
		}


				set(t, "validFromDate", String.valueOf(o.getValidFromDate()));

				set(t, "validThroughDate", String.valueOf(o.getValidThroughDate()));


		return t;
	}

	/**
	 * Converts the calendar cycle settings field for field.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedCalendarCycle o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "freq", o.getFreq());
			set(t, "interval", o.getInterval());
			set(t, "ordinal", o.getOrdinal());
			set(t, "month", o.getMonth());

		return t;
	}

	/**
	 * Converts a custom cycle. The start value is passed through String.valueOf like the other
	 * dates.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedCustomCycle o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "enabled", o.getEnabled());

				set(t, "start", String.valueOf(o.getStart()));

			set(t, "period", o.getPeriod());

		return t;
	}

	/**
	 * Converts one schedule element. schedDays entries are stored as they are, without conversion,
	 * while hol types are written as references.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedElement o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());

		// Each list below follows the same rule: a null list leaves its key unset, and an empty
		// one gives an empty table.
		if (o.getSchedDays() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (SchedDay e : o.getSchedDays()) {
				set(a, i++, e);
			}
			set(t, "schedDays", a);
		}


			set(t, "holidays", o.isHolidays());

		if (o.getHolTypes() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (HolType e : o.getHolTypes()) {
				set(a, i++, toLuaTable_AsRef(e, "HolType"));
			}
			set(t, "holTypes", a);
		}


				set(t, "start", String.valueOf(o.getStart()));

				set(t, "stop", String.valueOf(o.getStop()));

			set(t, "plusDays", o.getPlusDays());
			set(t, "level", o.getLevel());

		set(t, "customCycle", toLuaTable(o.getCustomCycle()));

		// The Integer values go in unchanged, keeping list order at Lua indices 1 to n.
		if (o.getCustomCycleDays() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (Integer e : o.getCustomCycleDays()) {
				set(a, i++, e);
			}
			set(t, "customCycleDays", a);
		}


			set(t, "calendarCycle", toLuaTable(o.getCalendarCycle()));

		if (o.getMonthDays() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (Integer e : o.getMonthDays()) {
				set(a, i++, e);
			}
			set(t, "monthDays", a);
		}


		return t;
	}

	/**
	 * Converts a level; only doorModeType is carried.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedLevel o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "doorModeType", o.getDoorModeType());

		return t;
	}

	/**
	 * The schedule is passed as a reference and the level is expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SchedRestriction o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "sched", toLuaTable_AsRef(o.getSched(), "Sched"));
			set(t, "invert", o.getInvert());

		set(t, "level", toLuaTable(o.getLevel()));
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull SchedUses o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "config", o.getConfig());
			set(t, "access", o.getAccess());
			set(t, "doorMode", o.getDoorMode());

		return t;
	}

	/**
	 * Converts a script record. The script text itself is included under "script".
	 */
	public static final LuaTable toLuaTable(@CheckForNull Script o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));

		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
			set(t, "name", o.getName());

		set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
			set(t, "unid", o.getUnid());
			set(t, "usage", o.getUsage());
			set(t, "scriptType", o.getScriptType());
			set(t, "script", o.getScript());
			set(t, "comments", o.getComments());


		return t;
	}

	/**
	 * Converts a software update record. It has no partition, account or node references, and
	 * versionTime is passed as a string.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SoftwareUpdate o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());
			set(t, "unid", o.getUnid());
			set(t, "name", o.getName());
			set(t, "devPlatform", o.getDevPlatform());
			set(t, "devType", o.getDevType());
			set(t, "devMod", o.getDevMod());
			set(t, "versionNumber", o.getVersionNumber());

				set(t, "versionTime", String.valueOf(o.getVersionTime()));

			set(t, "path", o.getPath());
			set(t, "filename", o.getFilename());
			set(t, "fileSize", o.getFileSize());
			set(t, "comments", o.getComments());
			set(t, "arch", o.getArch());

		return t;
	}

	/**
	 * Converts a system notification; its content is expanded in full through the overload below.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SystemNotification o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());
			set(t, "unid", o.getUnid());
			set(t, "name", o.getName());
			set(t, "comments", o.getComments());
			set(t, "enabled", o.getEnabled());

		set(t, "content", toLuaTable(o.getContent()));
		return t;
	}

	/**
	 * effective and expires are turned into strings; the notification text is expanded through its
	 * own overload.
	 */
	public static final LuaTable toLuaTable(@CheckForNull SystemNotificationContent o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "effective", String.valueOf(o.getEffective()));
			set(t, "expires", String.valueOf(o.getExpires()));

		set(t, "notificationText", toLuaTable(o.getNotificationText()));
		return t;
	}

	/**
	 * Converts application preferences. The owner is expanded in full, but credEnrollmentDev is
	 * written only as a "Dev" reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull AppCredPrefs o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());
			set(t, "version", o.getVersion());

		set(t, "ownerCred", toLuaTable(o.getOwnerCred()));

		// Key/value pairs keep list order at Lua indices starting from 1.
		if (o.getKeyValuePairs() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (KeyValuePair e : o.getKeyValuePairs()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "keyValuePairs", a);
		}

			set(t, "language", o.getLanguage());

		set(t, "evtModulePrefs", toLuaTable(o.getEvtModulePrefs()));

		set(t, "credEnrollmentDev", toLuaTable_AsRef(o.getCredEnrollmentDev(), "Dev"));
			set(t, "itemsPerPage", o.getItemsPerPage());
			set(t, "darkMode", o.getDarkMode());
			set(t, "acceptedEulaVersion", o.getAcceptedEulaVersion());

		return t;
	}

	/**
	 * Converts the owner reference carried inside AppCredPrefs.
	 */
	public static final LuaTable toLuaTable(@CheckForNull AppCredPrefsCredRef o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "unid", o.getUnid());
			set(t, "idNum", o.getIdNum());
			set(t, "name", o.getName());
			set(t, "username", o.getUsername());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		return t;
	}

	/**
	 * Converts event module preferences, expanding the event restriction in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull EvtModulePrefs o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "evtRestriction", toLuaTable(o.getEvtRestriction()));
			set(t, "mostRecentAtTop", o.getMostRecentAtTop());

		return t;
	}

	/**
	 * Converts a video grid. loc is a reference; the grid elements are expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull VideoGrid o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

			set(t, "version", o.getVersion());

			set(t, "created", String.valueOf(o.getCreated()));

			set(t, "createdBy", o.getCreatedBy());
			set(t, "lastModified", String.valueOf(o.getLastModified()));
			set(t, "lastModifiedBy", o.getLastModifiedBy());
			set(t, "tag", o.getTag());
			set(t, "uuid", o.getUuid());

		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));

		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
			set(t, "name", o.getName());

		set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
			set(t, "unid", o.getUnid());
			set(t, "comments", o.getComments());

		set(t, "loc", toLuaTable_AsRef(o.getLoc(), "Loc"));
			set(t, "format", o.getFormat());

		if (o.getElements() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (VideoGridElement e : o.getElements()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "elements", a);
		}

		return t;
	}

	/**
	 * Converts one grid cell: its row and column, plus its camera as a reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull VideoGridElement o) {
		if (o == null) return null;

		LuaTable t = new LuaTable();

		set(t, "unid", o.getUnid());
			set(t, "row", o.getRow());
			set(t, "column", o.getColumn());

		set(t, "camera", toLuaTable_AsRef(o.getCamera(), "Camera"));
		return t;
	}

}
