/*
 * Decides door access by looking a card number up in an LDAP directory. Each process method packs
 * its inputs into a HostGrantReq and a serializable copy of the live transaction sequence, fills
 * that copy's missing references with updateFromParams, and hands both to processHostGrantReq.
 * Only CRED_READ requests that carry a card number are evaluated; every other request type returns
 * false without contacting the directory. For a card read, doHostGrant binds with the configured
 * service account and searches for the card number. Door, area and locker checks then add denial
 * reasons, and the GRANT or DENY result is copied back into the live sequence.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.config.AuthenticationConfig;
import z9.db.DbFacade;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.node.io.protocol.HostGrantReq;
import z9.om.ThreatLvl;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.DevUse;
import z9.om.dev.LdapHostGrantConfig;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.SSLUtil;

public class LdapRemoteDoorAccessTransactionProcessor implements RemoteDoorAccessTransactionProcessor {
	private static final Logger logger = LogManager.getLogger(LdapRemoteDoorAccessTransactionProcessor.class);

	/**
	 * Supplies host, port, SSL flag, service principal and credentials, search root and attribute
	 * names; it is read on every request and never changed here.
	 */
	private final LdapHostGrantConfig ldapHostGrantConfig;
	
	
	public LdapRemoteDoorAccessTransactionProcessor(LdapHostGrantConfig ldapHostGrantConfig) {
		this.ldapHostGrantConfig = ldapHostGrantConfig;
	}
	
	/**
	 * The only entry point whose request processHostGrantReq goes on to evaluate, and the only one
	 * that passes a data layout to updateFromParams. Returns false when the decoded card number is
	 * null or the directory lookup throws; otherwise returns true after writing GRANT or DENY into
	 * s.
	 */
	@Override
	public boolean processCredRead(int timeout, DoorAccessTransactionSequence s, @CheckForNull BitBuffer bb, 
			@NonNull DecodedReadFields_Tuple fieldsTuple, @NonNull DataLayout dataLayout, @NonNull CredPresentation credPresentation,
			@NonNull Door door, @NonNull DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState, 
			@CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, 
			@NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
		logger.info(String.format("processCredRead timeout=%s s=%s fieldsTuple=%s dataLayout=%s credPresentation=%s " + 
				"door=%s doorMode=%s controlledAreaAccessControlConfigState=%s dateTime=%s",
				timeout, Logging.doorAccessTransactionSequenceToString(s), fieldsTuple, 
				dataLayout == null ? "" : dataLayout.getName(), credPresentation, 
				door == null ? "" : door.getName(), Logging.doorModeToString(doorMode), 
				controlledAreaAccessControlConfigState, dateTime));
		HostGrantReq req = new HostGrantReq();
		req.type = HostGrantReq.Type.CRED_READ;
		// The raw bits are optional; without them the request is decided from the decoded card
		// number and facility code alone.
		if (bb != null) {
			req.rawBits = bb.getBytes();
			req.numRawBits = bb.getSize();
		}
		req.credNum = fieldsTuple.credNum;
		req.facilityCode = fieldsTuple.facilityCode;
		req.issueCode = fieldsTuple.issueCode;
		req.credPresentation = credPresentation;
		// Work is done on this serializable copy; s itself changes only when processHostGrantReq
		// applies the copy back, so every early false return leaves s untouched.
		req.transactionSequence = s.toSerializableDoorAccessTransactionSequence(false);
		updateFromParams(req.transactionSequence, dataLayout, door, doorMode, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, dateTime);
		return processHostGrantReq(timeout, s, req, door, doorMode, doorPersistentState, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, "processCredRead: ");
	}
	
	/**
	 * Builds a BIO_VERIFIED request, which processHostGrantReq rejects by type, so this always
	 * returns false and never contacts the directory.
	 */
	@Override
	public boolean processBioVerified(int timeout, DoorAccessTransactionSequence s, @CheckForNull String idNum, 
			@CheckForNull Integer credUnid, boolean verified, @NonNull Door door, @NonNull DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, 
			@CheckForNull ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState, 
			@NonNull DateTime dateTime) {
		logger.info(String.format("processBioVerified timeout=%s s=%s idNum=%s credUnid=%s door=%s doorMode=%s " + 
				"controlledAreaAccessControlConfigState=%s dateTime=%s", timeout, 
				Logging.doorAccessTransactionSequenceToString(s), idNum, credUnid, door == null ? "" : door.getName(), Logging.doorModeToString(doorMode), 
				controlledAreaAccessControlConfigState, dateTime));
		HostGrantReq req = new HostGrantReq();
		req.type = HostGrantReq.Type.BIO_VERIFIED;
		req.idNum = idNum;
		req.credUnid = credUnid;
		req.bioVerified = verified;
		req.transactionSequence = s.toSerializableDoorAccessTransactionSequence(false);
		updateFromParams(req.transactionSequence, null, door, doorMode, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, dateTime);
		return processHostGrantReq(timeout, s, req, door, doorMode, doorPersistentState, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, "processBioVerified: ");
	}
	
	/**
	 * Builds a BIO_READ request; like the other non-card-read types it always returns false from
	 * processHostGrantReq.
	 */
	@Override
	public boolean processBioRead(int timeout, DoorAccessTransactionSequence s, @NonNull BioTechnology bioTechnology, 
			@NonNull BioFormat bioFormat, @NonNull byte[] bytes, @NonNull Door door, @NonNull DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, 
			@CheckForNull ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState, 
			@NonNull DateTime dateTime) {
		logger.info(String.format("processBioRead timeout=%s s=%s bioTechnology=%s bioFormat=%s bytes=%s door=%s doorMode=%s " +
				"controlledAreaAccessControlConfigState=%s dateTime=%s", timeout, 
				Logging.doorAccessTransactionSequenceToString(s), bioTechnology, bioFormat, bytes.length, 
				door == null ? "" : door.getName(), Logging.doorModeToString(doorMode), 
				controlledAreaAccessControlConfigState, dateTime));
		HostGrantReq req = new HostGrantReq();
		req.type = HostGrantReq.Type.BIO_READ;
		req.bioTechnology = bioTechnology;
		req.bioFormat = bioFormat;
		req.bioBytes = bytes;
		req.transactionSequence = s.toSerializableDoorAccessTransactionSequence(false);
		updateFromParams(req.transactionSequence, null, door, doorMode, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, dateTime);
		return processHostGrantReq(timeout, s, req, door, doorMode, doorPersistentState, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, "processBioRead: ");
	}
	
	/**
	 * Builds a USER_ID_READ request; processHostGrantReq returns false for this type before any
	 * lookup.
	 */
	@Override
	public boolean processUserIdRead(int timeout, DoorAccessTransactionSequence s, @NonNull String idNum, @NonNull Door door,
			@NonNull DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState, 
			@CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, 
			@NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
		logger.info(String.format("processUserIdRead timeout=%s s=%s idNum=%s door=%s doorMode=%s controlledAreaAccessControlConfigState=%s " + 
				"dateTime=%s", timeout, Logging.doorAccessTransactionSequenceToString(s), idNum, door == null ? "" : door.getName(), 
				Logging.doorModeToString(doorMode), controlledAreaAccessControlConfigState, dateTime));
		HostGrantReq req = new HostGrantReq();
		req.type = HostGrantReq.Type.USER_ID_READ;
		req.idNum = idNum;
		req.transactionSequence = s.toSerializableDoorAccessTransactionSequence(false);
		updateFromParams(req.transactionSequence, null, door, doorMode, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, dateTime);
		return processHostGrantReq(timeout, s, req, door, doorMode, doorPersistentState, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, "processUserIdRead: ");
	}
	
	/**
	 * Builds a KEY request for a single keypad character; processHostGrantReq returns false for
	 * this type.
	 */
	@Override
	public boolean processKey(int timeout, DoorAccessTransactionSequence s, char key, @NonNull Door door,
			@NonNull DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState, 
			@CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, 
			@NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
		logger.info(String.format("processKey timeout=%s s=%s key=%s door=%s doorMode=%s " + 
				"controlledAreaAccessControlConfigState=%s dateTime=%s", timeout, 
				Logging.doorAccessTransactionSequenceToString(s), key, door == null ? "" : door.getName(), Logging.doorModeToString(doorMode), 
				controlledAreaAccessControlConfigState, dateTime));
		HostGrantReq req = new HostGrantReq();
		req.type = HostGrantReq.Type.KEY;
		req.key = key;
		req.transactionSequence = s.toSerializableDoorAccessTransactionSequence(false);
		updateFromParams(req.transactionSequence, null, door, doorMode, privacy, threatLvl, controlledAreaAccessControlConfigState, dateTime);
		return processHostGrantReq(timeout, s, req, door, doorMode, doorPersistentState, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, "processKey: ");
	}

	/**
	 * Builds a RAW_BITS request with the reader reference attached; processHostGrantReq returns
	 * false for this type.
	 */
	@Override
	public boolean processCardReadUnknownFormat(int timeout, DoorAccessTransactionSequence s, BitBuffer bb,
			CredReader credReader, @NonNull Door door, @NonNull DoorMode doorMode, 
			@CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, 
			@CheckForNull ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState, 
			@NonNull DateTime dateTime) {
		// Unlike the other log calls this one dereferences bb, credReader and door directly, so
		// all three must be non-null here.
		logger.info(String.format("processCardReadUnknownFormat timeout=%s t=%s bb=%s credReader=%s door=%s " + 
				"doorMode=%s controlledAreaAccessControlConfigState=%s dateTime=%s", timeout, Logging.doorAccessTransactionSequenceToString(s), 
				bb.toBinaryString(), credReader.getName(), door.getName(), Logging.doorModeToString(doorMode), controlledAreaAccessControlConfigState, 
				dateTime));
		HostGrantReq req = new HostGrantReq();
		req.type = HostGrantReq.Type.RAW_BITS;
		req.rawBits = bb.getBytes();
		req.numRawBits = bb.getSize();
		req.credReaderRef = new EvtDevRef(credReader);
		req.transactionSequence = s.toSerializableDoorAccessTransactionSequence(false);
		updateFromParams(req.transactionSequence, null, door, doorMode, privacy, threatLvl, controlledAreaAccessControlConfigState, dateTime);
		return processHostGrantReq(timeout, s, req, door, doorMode, doorPersistentState, privacy, threatLvl, 
				controlledAreaAccessControlConfigState, "processCardReadUnknownFormat: ");
	}
	
	/**
	 * Reference fields are filled only where still null, so values already carried by a
	 * transaction are kept, while doorMode, privacy, threatLvl and the area config state are
	 * overwritten on every transaction each time. An empty list leaves nothing changed.
	 */
	private static void updateFromParams(@NonNull SerializableDoorAccessTransactionSequence s,
			@CheckForNull DataLayout dataLayout, @NonNull Door door, @NonNull DoorMode doorMode, 
			@CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, 
			@NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
		for (SerializableDoorAccessTransaction transaction : s.list) {
			if (transaction.evtDevRef == null) 
				transaction.evtDevRef = new EvtDevRef(door);
			if (transaction.evtControlledAreaRef == null) 
				transaction.evtControlledAreaRef 
					= DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
			if (transaction.evtControllerRef == null) 
				transaction.evtControllerRef 
					= DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
			if (transaction.evtLocRef == null) 
				transaction.evtLocRef = DbFacade.buildEvtLocRef(door); 
			// Only processCredRead supplies a layout; the other callers pass null, so
			// dataLayoutRef stays unset for them.
			if (transaction.dataLayoutRef == null && dataLayout != null) 
				transaction.dataLayoutRef = new DataLayoutRef(dataLayout);
			if (transaction.dateTime == null) {
				transaction.dateTime = dateTime;
			}
			transaction.doorMode = doorMode;
			transaction.privacy = privacy;
			transaction.threatLvl = threatLvl;
			transaction.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
		}
	}
	
	/**
	 * Runs the guards, the directory lookup, then the local door and locker checks, and finally
	 * writes one shared outcome into every transaction. True means a decision (grant or deny) was
	 * recorded; false means none was.
	 */
	private boolean processHostGrantReq(int timeout, DoorAccessTransactionSequence s, 
			HostGrantReq req, @NonNull Door door, @NonNull DoorMode doorMode, 
			@CheckForNull SerializableDoorPersistentState doorPersistentState, 
			@CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, 
			@NonNull ConfigState controlledAreaAccessControlConfigState, String logPrefix) {
		// These guards make every non-card-read type, a missing card number or a missing sequence
		// return false before any directory traffic.
		if (req.type != HostGrantReq.Type.CRED_READ) return false;
		if (req.credNum == null) return false;
		if (req.transactionSequence == null) return false;
		EvtCredRef evtCredRef = new EvtCredRef(req.credNum, req.facilityCode, req.issueCode);
		DoorAccessTransaction.State doorAccessTransactionState = null;
		DoHostGrantResult doHostGrantResult = null;
		try {
			String principal = ldapHostGrantConfig.getPrincipal();
			try {
				// Passing a null authentication config makes doHostGrant skip its trust store
				// step, so an SSL connection here uses whatever trust store the JVM already has.
				doHostGrantResult = doHostGrant(null, ldapHostGrantConfig, req.credNum, req.facilityCode, timeout);
			} catch (AuthenticationException ae) { //thrown when principal + credentials were erroneously entered
				logger.error("Failed to authenticate the service account [" + principal+ "][" + ae +"]");
				throw ae;
			} catch (NamingException ne) { //thrown for any other NamingException 
				logger.error("Failed to authenticate user [" + principal+"] over LDAP. Please verify ldap configuration", ne);
				throw ne;
			}
			
			
		} catch (Exception e) {
			// Any failure, including the rethrown naming errors, ends with false rather than a
			// deny, so an unreachable directory produces no decision.
			logger.warn(logPrefix + e, e);
			return false;
		}
		// doHostGrantResult is non-null from here, because every path where doHostGrant did not
		// return went through the false return above.
		if (controlledAreaAccessControlConfigState == ConfigState.DISABLED)
			doHostGrantResult.accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
		// The door-mode checks form an else-if chain, so at most one door-mode reason is added:
		// static lock wins over card-not-allowed, then blocked, then privacy. A blocked door in
		// privacy mode records only DOOR_MODE_BLOCKED. A statically unlocked door skips the
		// allow-card test but can still be blocked. The disabled-area reason above is independent
		// and can be added alongside.
		if (DoorMode.doorStaticallyLocked(doorMode)) {
			doHostGrantResult.accessDeniedReasons.add(NullSafe.equals(doorMode.getEmergency(), true) 
				? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED : 
						AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
		} else if (!DoorMode.doorStaticallyUnlocked(doorMode) && !doorMode.getAllowCard()) {
			doHostGrantResult.accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_CARD);
		} else if (NullSafe.equals(doorMode.getBlocked(), true)) {
			doHostGrantResult.accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_BLOCKED);
		} else if (NullSafe.equals(privacy, true)) {
			doHostGrantResult.accessDeniedReasons.add(AccessDeniedReason.DOOR_PRIVACY);
		}
		// Without persistent state no locker check is made. Otherwise the locker is refused when
		// it is held by a different card number, by a different facility code, or by an occupant
		// with a unid but no card number. Example: held by card 100 with facility 5, a read of
		// card 100 with facility 7 is refused.
		if (door.getDevUse() == DevUse.DOOR_STORAGE_LOCKER) {
			if (doorPersistentState != null) {
				if ((doorPersistentState.storageLockerOccupiedByCredNum != null && 
						!NullSafe.equals(doorPersistentState.storageLockerOccupiedByCredNum, req.credNum)) ||
						(doorPersistentState.storageLockerOccupiedByFacilityCode != null && 
						!NullSafe.equals(doorPersistentState.storageLockerOccupiedByFacilityCode, req.facilityCode)) ||
						(doorPersistentState.storageLockerOccupiedByCredNum == null && 
						doorPersistentState.storageLockerOccupiedBy != null && 
						doorPersistentState.storageLockerOccupiedBy.getUnid() != null)) {
					doHostGrantResult.accessDeniedReasons.add(AccessDeniedReason.STORAGE_LOCKER_OCCUPIED);
				}
			}
		}
		// Grant requires an empty list, so any directory reason (unknown card, wrong facility
		// code) or local reason turns the result into DENY.
		if (doHostGrantResult.accessDeniedReasons.isEmpty()) {
			doorAccessTransactionState = DoorAccessTransaction.State.GRANT;
		} else {
			doorAccessTransactionState = DoorAccessTransaction.State.DENY;
		}
		// Every transaction receives the same card reference, the same state and the very same
		// reason list object, not a copy of it.
		for (SerializableDoorAccessTransaction transaction : req.transactionSequence.list) {
			transaction.evtCredRef = evtCredRef;
			transaction.accessDeniedReasons = doHostGrantResult.accessDeniedReasons;
			transaction.state = doorAccessTransactionState;
		}
		// Copy the updated serializable transactions back into the live sequence.
		s.applySerializableDoorAccessTransactionSequence(req.transactionSequence, false);
		// Reached for both grant and deny outcomes.
		logger.info(logPrefix + "returning true");
		return true;
	}
	
    /**
     * groups uses a case-insensitive ordering, so names differing only in case count as one entry.
     * An empty accessDeniedReasons means the directory held a matching entry.
     */
    public static class DoHostGrantResult {
    	public Set<String> groups = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    	public final List<AccessDeniedReason> accessDeniedReasons = new ArrayList<AccessDeniedReason>();
    }

    /**
     * Optionally installs a trust store, binds with the service principal, runs one subtree search
     * for the card number, and returns at most one directory reason. Naming failures, including a
     * rejected bind, propagate to the caller; the context and result enumeration are closed on
     * every path once the bind succeeds.
     */
    @NonNull
    public static DoHostGrantResult doHostGrant(@CheckForNull AuthenticationConfig authenticationConfig, 
        @NonNull LdapHostGrantConfig ldapHostGrantConfig, @NonNull BigInteger credNum, 
        @CheckForNull Integer facilityCode, int timeout) throws NamingException {
        DoHostGrantResult result = new DoHostGrantResult(); 
        // The trust store is replaced only when a keystore config is given and SSL is explicitly
        // enabled; a null SSL flag counts as disabled.
        if (authenticationConfig != null && authenticationConfig.getKeystoreConfig() != null && 
        		NullSafe.equals(ldapHostGrantConfig.getUseSSL(), true)) { 
            SSLUtil.setJavaTrustStore(authenticationConfig.getKeystoreConfig().getKeystore(), 
            		authenticationConfig.getKeystoreConfig().getKeystorePassword());
        }
        String ldapHost = ldapHostGrantConfig.getHost();
        // An explicit port is used as given; otherwise SSL picks 636 and anything else 389.
        // Example: port null with useSSL true yields 636, port null with useSSL null yields 389.
        int ldapPort = ldapHostGrantConfig.getPort() == null ? (NullSafe.equals(ldapHostGrantConfig.getUseSSL(), true) ? 636 : 389) : ldapHostGrantConfig.getPort();

        String principal = ldapHostGrantConfig.getPrincipal();
        logger.info("Authenticating principal=" + principal + " to LDAP server " + ldapHost + ":" + ldapPort);

        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // The scheme follows the same SSL flag as the default port, so with port unset ldaps pairs
        // with 636 and ldap with 389.
        env.put(Context.PROVIDER_URL, (NullSafe.equals(ldapHostGrantConfig.getUseSSL(), true) ? "ldaps" : "ldap") + "://" + ldapHost + ":" + ldapPort);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, ldapHostGrantConfig.getCredentials());
        // A timeout in milliseconds above 0 bounds the connect and each wait for a reply; 0 leaves
        // the provider's defaults.
        if (timeout > 0) {
            env.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(timeout));
            env.put("com.sun.jndi.ldap.read.timeout", String.valueOf(timeout));
        }

        //create the Context object and authenticate to the server
        //this will directly throw an exception if authentication fails for any reason
        DirContext ctx = new InitialDirContext(env);
        // Kept null until the search runs so the finally block closes it only when a search
        // actually produced one.
        NamingEnumeration<SearchResult> nes = null;
        try {

        SearchControls scs = new SearchControls();
        // Subtree scope searches the root entry and everything beneath it, not only its direct
        // children.
        scs.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // The filter is the configured attribute name, an equals sign and the decimal card number;
        // attribute cardNum with card 12345 gives cardNum=12345.
        nes = ctx.search(ldapHostGrantConfig.getRoot(), 
        		ldapHostGrantConfig.getCredNumAttribute() + "=" + credNum, scs);

        boolean match = false;
        boolean matchIgnoringFacilityCode = false;
        // The loop has no break, so every result is read. Any entry at all sets
        // matchIgnoringFacilityCode; an entry also counts as a full match when no facility
        // attribute is configured, when the entry lacks that attribute, or when its value equals
        // the requested facility code.
        while (nes.hasMore()) {
        	SearchResult sr = nes.next();
        	matchIgnoringFacilityCode = true;	
        	if (!NullSafe.isNullOrBlank(ldapHostGrantConfig.getFacilityCodeAttribute())) {
        	    Attribute attribute = sr.getAttributes().get(ldapHostGrantConfig.getFacilityCodeAttribute());
        	    // Only the attribute's first value is read, so a multi-valued facility attribute
        	    // is compared by that value alone.
        	    Object attributeValue = attribute == null ? null : attribute.get();
        	    Integer facilityCodeAttributeValue = null;
        	    try {
        	    	facilityCodeAttributeValue = attributeValue == null ? null : 
        	    		Integer.parseInt(attributeValue.toString());
        	    } catch (NumberFormatException e) {
        	    	// An entry whose facility value is not an integer is skipped, yet it still
        	    	// counts toward matchIgnoringFacilityCode.
        	    	logger.warn("Invalid facility code: " + attributeValue.toString());
        	    	continue;
        	    }
        	    // Example: entry value 12 with request 12 matches; entry value 12 with a null
        	    // request facility code does not; an entry without the attribute matches whatever
        	    // the request carries.
        	    if (facilityCodeAttributeValue != null && !NullSafe.equals(facilityCode, facilityCodeAttributeValue)) {
        	        continue;
        	    }
        	}
        	match = true;
        }

        // Entries found but none with a fitting facility code give INCORRECT_FACILITY_CODE; no
        // entries at all give UNKNOWN_CRED_NUM, so at most one reason is added.
        if (!match) {
        	if (matchIgnoringFacilityCode) {
        		result.accessDeniedReasons.add(AccessDeniedReason.INCORRECT_FACILITY_CODE);
        	} else {
        		result.accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_NUM);
        	}
        }
        return result;
        } finally {
        	// The nested finally closes the context even when closing the enumeration throws.
        	try {
        		if (nes != null) nes.close();
        	} finally {
        		ctx.close();
        	}
        }
    }
	
}
