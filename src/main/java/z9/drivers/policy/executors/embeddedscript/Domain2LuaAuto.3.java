package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.AppClient;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.command.KeypadCommandParameter;
import z9.om.command.KeypadSequence;
import z9.om.command.VariableBinding;
import z9.om.command.VariableBindings;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredDataTemplate;
import z9.om.cred.CredLabelRestriction;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.bio.BioSample;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivBinding_CredDataTemplate;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.CredPrivExclusion_CredDataTemplate;
import z9.om.cred.priv.PrivType;
import z9.om.dev.actions.DevActionType;
import z9.om.policy.Policy;
import z9.om.sync.SyncObjType;

/**
 * Each overload copies one domain object into a new LuaTable. Keys match the Java property names,
 * so scripts read fields such as t.invert or t.keypadSequences. A null input gives null rather
 * than an empty table, so callers and nested fields can tell "absent" from "present but blank".
 */
@Obfuscate
public class Domain2LuaAuto {
	/**
	 * The restriction overloads all export an invert flag next to their list. The list's meaning
	 * depends on that flag, so scripts must read both together.
	 */
	public static final LuaTable toLuaTable(@CheckForNull DevActionTypeRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			// A null list leaves the key out of the table entirely, while an empty list still
			// stores an empty table. Scripts can therefore tell "not set" from "set to nothing".
			// Keep this difference if the loop is changed.
			if (o.getDevActionTypes() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// The loop index starts at 1 because Lua sequences are 1-based; with 0, ipairs and
				// # would skip the first element. The index advances even when an element is null,
				// so each entry keeps its position from the Java list.
				for (DevActionType e : o.getDevActionTypes()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "devActionTypes", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull GeneralSyncObjRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "syncObjTypeRestriction", toLuaTable(o.getSyncObjTypeRestriction()));
		}
		{
			Domain2LuaAuto.set(t, "specificSyncObjRestriction", toLuaTable(o.getSpecificSyncObjRestriction()));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull SpecificSyncObjRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			if (o.getUnids() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (Integer e : o.getUnids()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "unids", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull SyncObjTypeRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			if (o.getObjTypes() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (SyncObjType e : o.getObjTypes()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "objTypes", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadCommand o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			// String.valueOf turns a null object into the four-character text "null", not Lua nil.
			// A script checking created == nil will therefore miss a missing value. The same holds
			// for every String.valueOf field below.
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			// References are stored through toLuaTable_AsRef with an explicit type name instead of
			// being expanded in full. This keeps linked objects from being copied into the table
			// and tells the script which kind of object the reference points to.
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "enabled", o.getEnabled());
		}
		{
			Domain2LuaAuto.set(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			if (o.getParameters() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (KeypadCommandParameter e : o.getParameters()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "parameters", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "credRequirement", o.getCredRequirement());
		}
		{
			Domain2LuaAuto.set(t, "recentCredLimitSecs", o.getRecentCredLimitSecs());
		}
		{
			// Java picks the overload from the getter's declared type, so a null result still
			// lands in the right method and yields null.
			Domain2LuaAuto.set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
		}
		{
			Domain2LuaAuto.set(t, "generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
		}
		{
			Domain2LuaAuto.set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
		}
		{
			// Sequences are expanded in full here, while each KeypadSequence stores its
			// keypadCommand only as a reference. That asymmetry is what stops KeypadCommand →
			// KeypadSequence → KeypadCommand from recursing without end. Expanding the
			// back-reference with toLuaTable instead would overflow the stack.
			if (o.getKeypadSequences() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (KeypadSequence e : o.getKeypadSequences()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "keypadSequences", a);
			}
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadCommandGroup o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			if (o.getMembers() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// Group members are stored as references, not full commands. A group with many
				// members stays small, and commands are never duplicated inside the group table.
				for (KeypadCommand e : o.getMembers()) {
					Domain2LuaAuto.set(a, i++, toLuaTable_AsRef(e, "KeypadCommand"));
				}
				Domain2LuaAuto.set(t, "members", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "num", o.getNum());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadCommandParameter o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "num", o.getNum());
		}
		{
			Domain2LuaAuto.set(t, "minLen", o.getMinLen());
		}
		{
			Domain2LuaAuto.set(t, "maxLen", o.getMaxLen());
		}
		{
			Domain2LuaAuto.set(t, "minNumericValue", o.getMinNumericValue());
		}
		{
			Domain2LuaAuto.set(t, "maxNumericValue", o.getMaxNumericValue());
		}
		{
			Domain2LuaAuto.set(t, "type", o.getType());
		}
		{
			Domain2LuaAuto.set(t, "units", o.getUnits());
		}
		{
			Domain2LuaAuto.set(t, "devType", o.getDevType());
		}
		{
			// The bindings are stored as a reference even though a full VariableBindings overload
			// exists below. Scripts get only the reference here and not the list of bindings.
			Domain2LuaAuto.set(t, "variableBindings", toLuaTable_AsRef(o.getVariableBindings(), "VariableBindings"));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull KeypadSequence o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "keyString", o.getKeyString());
		}
		{
			// Keep this a reference. The owning KeypadCommand already expands its sequences, so a
			// full expansion here would loop back into it.
			Domain2LuaAuto.set(t, "keypadCommand", toLuaTable_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull VariableBinding o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "keyString", o.getKeyString());
		}
		{
			Domain2LuaAuto.set(t, "numericMatch", o.getNumericMatch());
		}
		{
			Domain2LuaAuto.set(t, "type", o.getType());
		}
		{
			Domain2LuaAuto.set(t, "devType", o.getDevType());
		}
		{
			Domain2LuaAuto.set(t, "dev", toLuaTable_AsRef(o.getDev(), "Dev"));
		}
		{
			Domain2LuaAuto.set(t, "sched", toLuaTable_AsRef(o.getSched(), "Sched"));
		}
		{
			Domain2LuaAuto.set(t, "cred", toLuaTable_AsRef(o.getCred(), "Cred"));
		}
		{
			Domain2LuaAuto.set(t, "policy", toLuaTable_AsRef(o.getPolicy(), "Policy"));
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull VariableBindings o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			if (o.getBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// Each binding is expanded in full, but its dev, sched, cred and policy stay
				// references. Only one level of detail is added per binding.
				for (VariableBinding e : o.getBindings()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "bindings", a);
			}
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CardPin o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			// credNum, issueCode and authorizationCode pass through String.valueOf, so a null one
			// becomes the text "null". Scripts that compare against numbers must convert the value
			// first.
			Domain2LuaAuto.set(t, "credNum", String.valueOf(o.getCredNum()));
		}
		{
			Domain2LuaAuto.set(t, "facilityCode", o.getFacilityCode());
		}
		{
			Domain2LuaAuto.set(t, "issueCode", String.valueOf(o.getIssueCode()));
		}
		{
			Domain2LuaAuto.set(t, "pin", o.getPin());
		}
		{
			Domain2LuaAuto.set(t, "pinUnique", o.getPinUnique());
		}
		{
			Domain2LuaAuto.set(t, "printedNum", o.getPrintedNum());
		}
		{
			Domain2LuaAuto.set(t, "duressPin", o.getDuressPin());
		}
		{
			Domain2LuaAuto.set(t, "authorizationCode", String.valueOf(o.getAuthorizationCode()));
		}
		{
			Domain2LuaAuto.set(t, "registrationCode", o.getRegistrationCode());
		}
		{
			Domain2LuaAuto.set(t, "claimStatus", o.getClaimStatus());
		}
		{
			Domain2LuaAuto.set(t, "registrationUrl", o.getRegistrationUrl());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CardPinTemplate o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "credComponentPresence", o.getCredComponentPresence());
		}
		{
			Domain2LuaAuto.set(t, "credNumPresence", o.getCredNumPresence());
		}
		{
			Domain2LuaAuto.set(t, "pinPresence", o.getPinPresence());
		}
		{
			Domain2LuaAuto.set(t, "pinUnique", o.getPinUnique());
		}
		{
			Domain2LuaAuto.set(t, "minPinLength", o.getMinPinLength());
		}
		{
			Domain2LuaAuto.set(t, "maxPinLength", o.getMaxPinLength());
		}
		{
			Domain2LuaAuto.set(t, "facilityCode", o.getFacilityCode());
		}
		{
			Domain2LuaAuto.set(t, "dataLayout", toLuaTable_AsRef(o.getDataLayout(), "DataLayout"));
		}
		{
			Domain2LuaAuto.set(t, "credTechnology", o.getCredTechnology());
		}
		{
			Domain2LuaAuto.set(t, "duressPinAlgorithm", o.getDuressPinAlgorithm());
		}
		{
			Domain2LuaAuto.set(t, "duressPinAlgorithmInput", o.getDuressPinAlgorithmInput());
		}
		{
			Domain2LuaAuto.set(t, "duressPin", o.getDuressPin());
		}
		{
			Domain2LuaAuto.set(t, "maxConsecutivePinErrors", o.getMaxConsecutivePinErrors());
		}
		{
			Domain2LuaAuto.set(t, "maxConsecutiveAccessDenieds", o.getMaxConsecutiveAccessDenieds());
		}
		{
			Domain2LuaAuto.set(t, "anyDataLayout", o.getAnyDataLayout());
		}
		{
			Domain2LuaAuto.set(t, "credNumHex", o.getCredNumHex());
		}
		{
			Domain2LuaAuto.set(t, "credNumHexDigits", o.getCredNumHexDigits());
		}
		{
			Domain2LuaAuto.set(t, "authorizationCodePresence", o.getAuthorizationCodePresence());
		}
		return t;
	}

	/**
	 * Cred is the widest mapping. It mixes nested tables (cardPin, restrictions, behaviors), lists
	 * (bioSamples, privBindings, labels) and references (holder, template, org, photo). Fields
	 * added to Cred show up in Lua only if a line is added here.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Cred o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			Domain2LuaAuto.set(t, "idNum", o.getIdNum());
		}
		{
			Domain2LuaAuto.set(t, "first", o.getFirst());
		}
		{
			Domain2LuaAuto.set(t, "middle", o.getMiddle());
		}
		{
			Domain2LuaAuto.set(t, "last", o.getLast());
		}
		{
			Domain2LuaAuto.set(t, "autoSetName", o.getAutoSetName());
		}
		{
			Domain2LuaAuto.set(t, "enabled", o.getEnabled());
		}
		{
			Domain2LuaAuto.set(t, "disabledReason", o.getDisabledReason());
		}
		{
			Domain2LuaAuto.set(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2LuaAuto.set(t, "credHolder", toLuaTable_AsRef(o.getCredHolder(), "CredHolder"));
		}
		{
			Domain2LuaAuto.set(t, "credTemplate", toLuaTable_AsRef(o.getCredTemplate(), "CredTemplate"));
		}
		{
			Domain2LuaAuto.set(t, "allowedPrivTypes", toLuaTable(o.getAllowedPrivTypes()));
		}
		{
			Domain2LuaAuto.set(t, "credDataTemplate", toLuaTable_AsRef(o.getCredDataTemplate(), "CredDataTemplate"));
		}
		{
			Domain2LuaAuto.set(t, "credType", toLuaTable_AsRef(o.getCredType(), "CredType"));
		}
		{
			Domain2LuaAuto.set(t, "org", toLuaTable_AsRef(o.getOrg(), "Org"));
		}
		{
			Domain2LuaAuto.set(t, "dept", toLuaTable_AsRef(o.getDept(), "Dept"));
		}
		{
			Domain2LuaAuto.set(t, "lifecycle", o.getLifecycle());
		}
		{
			// cardPin is expanded in full, so every CardPin field, including pin and duressPin,
			// becomes readable by the script handed this table.
			Domain2LuaAuto.set(t, "cardPin", toLuaTable(o.getCardPin()));
		}
		{
			Domain2LuaAuto.set(t, "userWithEncryptedPass", toLuaTable(o.getUserWithEncryptedPass()));
		}
		{
			if (o.getBioSamples() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (BioSample e : o.getBioSamples()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "bioSamples", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			Domain2LuaAuto.set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		}
		{
			Domain2LuaAuto.set(t, "escortByRestriction", toLuaTable(o.getEscortByRestriction()));
		}
		{
			if (o.getPrivBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (CredPrivBinding e : o.getPrivBindings()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privBindings", a);
			}
		}
		{
			if (o.getPrivExclusions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (CredPrivExclusion e : o.getPrivExclusions()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privExclusions", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "inheritPartition", o.getInheritPartition());
		}
		{
			Domain2LuaAuto.set(t, "photo", toLuaTable_AsRef(o.getPhoto(), "CredPhoto"));
		}
		{
			Domain2LuaAuto.set(t, "signature", toLuaTable_AsRef(o.getSignature(), "CredSignature"));
		}
		{
			Domain2LuaAuto.set(t, "customData", toLuaTable(o.getCustomData()));
		}
		{
			Domain2LuaAuto.set(t, "credDesign", toLuaTable_AsRef(o.getCredDesign(), "CredDesign"));
		}
		{
			Domain2LuaAuto.set(t, "commandBehavior", toLuaTable(o.getCommandBehavior()));
		}
		{
			// The single, double and triple presentation variants each get their own key. Scripts
			// choose between them by key name, so these names must stay in step with the getters.
			Domain2LuaAuto.set(t, "commandBehavior_DoublePresentation", toLuaTable(o.getCommandBehavior_DoublePresentation()));
		}
		{
			Domain2LuaAuto.set(t, "keypadCommand", toLuaTable_AsRef(o.getKeypadCommand(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "keypadCommand_DoublePresentation", toLuaTable_AsRef(o.getKeypadCommand_DoublePresentation(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "language", o.getLanguage());
		}
		{
			Domain2LuaAuto.set(t, "commandBehavior_TriplePresentation", toLuaTable(o.getCommandBehavior_TriplePresentation()));
		}
		{
			Domain2LuaAuto.set(t, "keypadCommand_TriplePresentation", toLuaTable_AsRef(o.getKeypadCommand_TriplePresentation(), "KeypadCommand"));
		}
		{
			Domain2LuaAuto.set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
		}
		{
			if (o.getLabels() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e : o.getLabels()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "labels", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
		}
		{
			if (o.getAppClients() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (AppClient e : o.getAppClients()) {
					// App clients and policies are stored as references per element, so a cred
					// table never carries whole policy objects.
					Domain2LuaAuto.set(a, i++, toLuaTable_AsRef(e, "AppClient"));
				}
				Domain2LuaAuto.set(t, "appClients", a);
			}
		}
		{
			if (o.getPolicies() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (Policy e : o.getPolicies()) {
					Domain2LuaAuto.set(a, i++, toLuaTable_AsRef(e, "Policy"));
				}
				Domain2LuaAuto.set(t, "policies", a);
			}
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CredCommandBehavior o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "commandOnly", o.getCommandOnly());
		}
		{
			Domain2LuaAuto.set(t, "commandCredTemplateType", o.getCommandCredTemplateType());
		}
		return t;
	}

	/**
	 * Most fields here come in pairs: a value and an applyX flag. Both are exported as they are,
	 * so the script sees the flag next to each value and decides for itself what applies.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredDataTemplate o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "version", o.getVersion());
		}
		{
			Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
		}
		{
			Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
		}
		{
			Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
		}
		{
			Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
		}
		{
			Domain2LuaAuto.set(t, "tag", o.getTag());
		}
		{
			Domain2LuaAuto.set(t, "uuid", o.getUuid());
		}
		{
			Domain2LuaAuto.set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		}
		{
			Domain2LuaAuto.set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		}
		{
			Domain2LuaAuto.set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		}
		{
			Domain2LuaAuto.set(t, "unid", o.getUnid());
		}
		{
			Domain2LuaAuto.set(t, "name", o.getName());
		}
		{
			if (o.getAllowedPrivTypes() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (PrivType e : o.getAllowedPrivTypes()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "allowedPrivTypes", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "enabled", o.getEnabled());
		}
		{
			Domain2LuaAuto.set(t, "applyEnabled", o.getApplyEnabled());
		}
		{
			Domain2LuaAuto.set(t, "effective", String.valueOf(o.getEffective()));
		}
		{
			Domain2LuaAuto.set(t, "applyEffective", o.getApplyEffective());
		}
		{
			Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
		}
		{
			Domain2LuaAuto.set(t, "applyExpires", o.getApplyExpires());
		}
		{
			Domain2LuaAuto.set(t, "credTemplate", toLuaTable_AsRef(o.getCredTemplate(), "CredTemplate"));
		}
		{
			Domain2LuaAuto.set(t, "applyCredTemplate", o.getApplyCredTemplate());
		}
		{
			Domain2LuaAuto.set(t, "credType", toLuaTable_AsRef(o.getCredType(), "CredType"));
		}
		{
			Domain2LuaAuto.set(t, "applyCredType", o.getApplyCredType());
		}
		{
			Domain2LuaAuto.set(t, "lifecycle", o.getLifecycle());
		}
		{
			Domain2LuaAuto.set(t, "applyLifecycle", o.getApplyLifecycle());
		}
		{
			Domain2LuaAuto.set(t, "org", toLuaTable_AsRef(o.getOrg(), "Org"));
		}
		{
			Domain2LuaAuto.set(t, "applyOrg", o.getApplyOrg());
		}
		{
			Domain2LuaAuto.set(t, "dept", toLuaTable_AsRef(o.getDept(), "Dept"));
		}
		{
			Domain2LuaAuto.set(t, "applyDept", o.getApplyDept());
		}
		{
			Domain2LuaAuto.set(t, "comments", o.getComments());
		}
		{
			Domain2LuaAuto.set(t, "applyComments", o.getApplyComments());
		}
		{
			Domain2LuaAuto.set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
		}
		{
			// The plain and the _DataTemplateApplication variants are separate keys. Scripts must
			// read the one that matches their purpose, since neither falls back to the other here.
			Domain2LuaAuto.set(t, "doorAccessModifiers_DataTemplateApplication", toLuaTable(o.getDoorAccessModifiers_DataTemplateApplication()));
		}
		{
			if (o.getPrivBindings() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// The element type differs from the one used in Cred's privBindings, so this calls
				// a different overload even though the Lua key is the same.
				for (CredPrivBinding_CredDataTemplate e : o.getPrivBindings()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privBindings", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "applyPrivBindings", o.getApplyPrivBindings());
		}
		{
			if (o.getPrivExclusions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (CredPrivExclusion_CredDataTemplate e : o.getPrivExclusions()) {
					Domain2LuaAuto.set(a, i++, toLuaTable(e));
				}
				Domain2LuaAuto.set(t, "privExclusions", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "applyPrivExclusions", o.getApplyPrivExclusions());
		}
		{
			Domain2LuaAuto.set(t, "customData", toLuaTable(o.getCustomData()));
		}
		{
			Domain2LuaAuto.set(t, "customDataTemplateApplication", toLuaTable(o.getCustomDataTemplateApplication()));
		}
		{
			Domain2LuaAuto.set(t, "credDesign", toLuaTable_AsRef(o.getCredDesign(), "CredDesign"));
		}
		{
			Domain2LuaAuto.set(t, "applyCredDesign", o.getApplyCredDesign());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull CredLabelRestriction o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			if (o.getLabels() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e : o.getLabels()) {
					Domain2LuaAuto.set(a, i++, e);
				}
				Domain2LuaAuto.set(t, "labels", a);
			}
		}
		{
			Domain2LuaAuto.set(t, "invert", o.getInvert());
		}
		return t;
	}

	/**
	 * Only the temporary exclusion is exported. Any other property of CredLifecycleExclusions
	 * stays invisible to scripts until it is added here.
	 */
	public static final LuaTable toLuaTable(@CheckForNull CredLifecycleExclusions o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		{
			Domain2LuaAuto.set(t, "temporary", o.getTemporary());
		}
		return t;
	}

}
