/*
 * Maps CredHolder objects to and from CSV columns. It adds column ids to the generic object-model
 * format for these values: emails and phones keyed by type, indexed DOOR creds with their card
 * number, enabled flag and template, door privileges (indexed, or as one newline-joined list), and
 * date-only effective and expires values. Reading goes through getColumnValue and toString.
 * Writing goes through setColumnValue, which may create placeholder DOOR creds carrying a
 * temporary unid. setColumnValues lets the superclass apply the row, then clears those unids,
 * drops creds left without a card number, fills holder defaults and may add a UNIQUE_PIN cred. Any
 * id not matched here is passed to the superclass.
 */
package z9.presentation.csv;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.sql.Time;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.IntUniqueComparator;
import z9.db.commondata.CommonCreds;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.meta.intermediate.UnresolvableObjRefException;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderEmailType;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.evt.EvtAccountRef;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Dates;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class CredHolderCSVImportExportFormat extends ObjectModelCSVImportExportFormat<CredHolder> {
	private static final Logger logger = LogManager.getLogger(CredHolderCSVImportExportFormat.class);
	
	final static boolean DATE_ONLY_FOR_EFFECTIVE_EXPIRES=true;
	
	/** Maximum number of cred[x] columns supported. */
	final static int MAX_CREDS = 10;
	
	/** Maximum number of privBindings[x] columns supported. */
	final static int MAX_DOOR_ACCESS_PRIV = 10;
	
	/**
	 * Used by setColumnValue when an indexed cred's enabled column is null or empty.
	 */
	final static boolean DEFAULT_CRED_ENABLED = true;

	/**
	 * These three defaults apply only to empty cells; non-empty cells of these columns go to the
	 * superclass.
	 */
	final static boolean DEFAULT_CRED_HOLDER_ENABLED = true;
	final static boolean DEFAULT_CRED_HOLDER_EXT_DOOR_TIME = false;
	final static boolean DEFAULT_CRED_HOLDER_APB_EXEMPT = false;
	final static boolean CREATE_UNIQUE_PIN_CRED_FOR_CRED_HOLDER_WITH_PIN_AND_NO_OTHER_CREDS = true;

	/**
	 * Constructor parameter may be null.
	 */
	@CheckForNull
	private final EvtAccountRef evtAccountRef;
	
	public CredHolderCSVImportExportFormat(@NonNull StringFormatter stringFormatter, @CheckForNull String language, @NonNull ObjectModel om, @CheckForNull EvtAccountRef evtAccountRef, String... properties) {
		super(stringFormatter, language, om, CredHolder.class, properties);
		this.evtAccountRef = evtAccountRef;
	}
    
	/**
	 * Formats two properties itself and passes every other id to the superclass; a null value
	 * becomes an empty cell.
	 */
	@Override
	@NonNull
	String toString(@CheckForNull Object o, @NonNull String id) {
		if (o == null) return "";
		if (id.equals(ObjPropertyAuto.CredHolder.privBindings.propertyName)) {
			// The TreeSet orders bindings by IntUniqueComparator, so the same bindings give the
			// same cell text on each export. Bindings the comparator sees as equal collapse into
			// one line.
			Set<CredHolderPrivBinding> privBindings = new TreeSet<>(new IntUniqueComparator());
			privBindings.addAll((Set) o);
			StringBuilder b = new StringBuilder();
			boolean first = true;
			for (CredHolderPrivBinding pb : privBindings) {
				Priv priv = pb.getPriv();
				// A binding with no Priv adds nothing, not even a blank line.
				if (priv == null) continue;
				// Names are joined with '\n', the same separator setColumnValue splits the
				// privBindings cell on, so an exported cell can be imported again.
				if (!first) b.append('\n'); else first = false;
				b.append(priv.getName());
			}
			return b.toString();
		} else if (id.equals(ObjPropertyAuto.CredHolder.effective.propertyName) || id.equals(ObjPropertyAuto.CredHolder.expires.propertyName)) {
			Date value = (Date)o;
			// Only the date part is written, so the time of day of effective and expires is lost
			// on export.
			return ObjectModel.CSV_DATE_FORMAT_DATE_ONLY.print(new DateTime(value));
		} else {
			return super.toString(o, id);
		}
	}

	/**
	 * Each special id family is checked in turn, and ids that match none fall through to the
	 * superclass at the end. The indexed cred and privilege families return or throw once their
	 * prefix matches.
	 */
	@Override
 	public String getColumnValue(CredHolder o, String id) {
		// The id is built per enum value as the emails property name, the type in brackets, then
		// the address property. The first email of that type supplies the cell, and a blank
		// address gives an empty cell.
		for(CredHolderEmailType t : CredHolderEmailType.values())
			if(id.equals(ObjPropertyAuto.CredHolder.emails.propertyName + "[" + t +"]." + ObjPropertyAuto.CredHolderEmail.emailAddress.propertyName ))
				 {for (CredHolderEmail e : o.getEmails()) 
					 if (NullSafe.equals(e.getType(),t)) 
						 if(NullSafe.isNullOrBlank(e.getEmailAddress())) return ""; else return e.getEmailAddress();
				   	  // Reached when the id names this type but the holder has no email of it.
				   	  return "";
				  }

		for(CredHolderPhoneType t : CredHolderPhoneType.values())
			if(id.equals(ObjPropertyAuto.CredHolder.phones.propertyName + "[" + t +"]." + ObjPropertyAuto.CredHolderPhone.phoneNumber.propertyName ))
				 {for (CredHolderPhone p : o.getPhones()) 
					 if (NullSafe.equals(p.getType(),t)) 
						 if(NullSafe.isNullOrBlank(p.getPhoneNumber())) return ""; else return p.getPhoneNumber();
				   	  return "";
				  }

		/** cred[x]. DOOR creds, sorted for a stable order */
		for(int i=0; i<MAX_CREDS; i++){
			
			 // Only indexes 0 to MAX_CREDS-1 are recognised. An id with index 10 or higher falls
			 // through to the superclass.
			 if(id.startsWith(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]."))
			 {
				List<Cred> sortedCreds_DOOR = new ArrayList<>();
				// Only creds whose allowed priv types include DOOR count. Sorting by
				// IntUniqueComparator gives the same order that setColumnValue uses, so index i
				// names the same cred in both directions.
				for (Cred cred : o.getCreds()) if(cred.getAllowedPrivTypes()!=null) if(NullSafe.equals(cred.getAllowedPrivTypes().getDoor(), true)) sortedCreds_DOOR.add(cred);
				Collections.sort(sortedCreds_DOOR, new IntUniqueComparator());
				Cred cred = null;
				// With i=1 and a single DOOR cred, cred stays null and each sub-column exports as
				// empty.
				if(i<sortedCreds_DOOR.size()) cred = sortedCreds_DOOR.get(i);
				if(id.equals(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]." +ObjPropertyAuto.Cred.cardPin.propertyName +"." +ObjPropertyAuto.CardPin.credNum.propertyName)) 
					   	{if(cred!=null && cred.getCardPin()!=null && cred.getCardPin().getCredNum()!= null) return cred.getCardPin().getCredNum().toString(); else return "";
		 				} 
				else if(id.equals(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]." +ObjPropertyAuto.Cred.enabled.propertyName))
					   	{if(cred!=null) return toString((cred.getEnabled()), id); else return "";
		 				} 
				else if(id.equals(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]." +ObjPropertyAuto.Cred.credTemplate.propertyName +"." +ObjPropertyAuto.CredTemplate.name.propertyName)) 
					   	{if(cred!=null && cred.getCredTemplate()!= null && cred.getCredTemplate().getName()!=null 
					   			&& !(NullSafe.equals(cred.getCredTemplate().getTag(),"CARD_PIN")))
					   		return cred.getCredTemplate().getName(); 
					   	else 
					   		return "";
		 				} 
				else throw new RuntimeException("Unsupported Cred property: " + id);
			 	}
			}
		
		
		/** privBindings[x]. DOOR privs, sorted for a stable order */
		for(int i=0; i< MAX_DOOR_ACCESS_PRIV; i++){
			
			 // Same indexing scheme as creds, but over door privileges: only DOOR privs not tagged
			 // MUSTER are listed, then sorted by IntUniqueComparator.
			 if(id.startsWith(ObjPropertyAuto.CredHolder.privBindings.propertyName + "[" + i +"]."))
			 {
				List<DoorAccessPriv> sortedDoorAccessPrivs = new ArrayList<>();
				for (PrivBinding pb : o.getPrivBindings())
					if (pb.getPriv() != null && pb.getPriv().getPrivType() == PrivType.DOOR)
						if(pb.getPriv().getTag() == null || !(NullSafe.equals(pb.getPriv().getTag(), "MUSTER"))) sortedDoorAccessPrivs.add(ObjectModel.proxySafeCast(pb.getPriv(), DoorAccessPriv.class));
				/** PrivBindings of type 'Muster Priv' are not to be included among DoorAccessPrivs */
				Collections.sort(sortedDoorAccessPrivs, new IntUniqueComparator());
				// An index past the end of the sorted list yields an empty name cell.
				DoorAccessPriv doorAccessPriv = null;
				if(i<sortedDoorAccessPrivs.size()) doorAccessPriv = sortedDoorAccessPrivs.get(i);
				if(id.equals(ObjPropertyAuto.CredHolder.privBindings.propertyName + "[" + i +"]." +ObjPropertyAuto.Priv.name.propertyName)) 
					   	{if(doorAccessPriv!=null && doorAccessPriv.getName()!= null) return doorAccessPriv.getName();
					else return "";
		 				} 
					else throw new RuntimeException("Unsupported DoorAccessPriv property: " + id);
			 	}
			}
		
		return super.getColumnValue(o, id);
	}

	/**
	 * Handles the special id families one after another and returns as soon as one matches.
	 * Default-valued columns are handled at the end, and anything left goes to the superclass.
	 */
	@Override
	void setColumnValue(@NonNull CredHolder o, @NonNull String id, @CheckForNull String stringValue, @NonNull ObjRefResolver objRefResolver) throws ParseException {
		for(CredHolderEmailType t : CredHolderEmailType.values()) 
			if(id.equals(ObjPropertyAuto.CredHolder.emails.propertyName + "[" + t +"]." + ObjPropertyAuto.CredHolderEmail.emailAddress.propertyName ))
				 {for (CredHolderEmail e : o.getEmails()) 
					 if (NullSafe.equals(e.getType(),t)) {
						 // A blank cell removes the holder's email of this type. The method
						 // returns straight after, so iteration does not continue over the changed
						 // collection.
						 if(NullSafe.isNullOrBlank(stringValue)) {
							 // to tidy up
							 o.getEmails().remove(e);
						 } else {
							e.setEmailAddress(stringValue);
						}
				   	  return;
				  }
				  // No email of this type exists yet: one is added only when the cell is
				  // non-blank, so blank cells never create empty emails.
				  if(!NullSafe.isNullOrBlank(stringValue)) {CredHolderEmail e = new CredHolderEmail(t, stringValue); o.getEmails().add(e);}
				  return;
				  }
		
		for(CredHolderPhoneType t : CredHolderPhoneType.values()) 
			if(id.equals(ObjPropertyAuto.CredHolder.phones.propertyName + "[" + t +"]." + ObjPropertyAuto.CredHolderPhone.phoneNumber.propertyName ))
				 {for (CredHolderPhone e : o.getPhones()) if (NullSafe.equals(e.getType(),t))
					 { 
						 // Same rules as emails: blank removes the phone of this type, non-blank
						 // overwrites its number.
						 if(NullSafe.isNullOrBlank(stringValue)) {
							 // to tidy up
							 o.getPhones().remove(e);
						 } else {	
						 e.setPhoneNumber(stringValue);
						}
				   	  return;
				  }
				  // A new phone is added only for a non-blank value.
				  if(!NullSafe.isNullOrBlank(stringValue)) {CredHolderPhone e = new CredHolderPhone(t, stringValue); o.getPhones().add(e);}
				  return;
				  }

		/** cred[x]. */
		for(int i=0; i<MAX_CREDS; i++) {
			
			 if(id.startsWith(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]."))
			 {
				// Rebuilds the sorted DOOR cred list on every call, matching the order
				// getColumnValue exports in.
				List<Cred> sortedCreds_DOOR = new ArrayList<>();
				for (Cred cred : o.getCreds()) if(cred.getAllowedPrivTypes()!=null) if(NullSafe.equals(cred.getAllowedPrivTypes().getDoor(), true)) sortedCreds_DOOR.add(cred);
				Collections.sort(sortedCreds_DOOR, new IntUniqueComparator());
				
				// create missing DOOR creds up to index i
				while(sortedCreds_DOOR.size()<=i) {
					Cred cred = new Cred();
					// This unid is temporary. setColumnValues clears every cred's unid after the
					// row is applied.
					cred.setUnid(i);
					o.getCreds().add(cred);
					cred.setCredHolder(o);
					cred.setAutoSetName(true);
					cred.setNode(o.getNode());
					cred.setAccount(o.getAccount());
					cred.setPartition(o.getPartition());
					// a new Cred pro tem has allowed priv types DOOR
					cred.getAllowedPrivTypes().setDoor(true);
					
					/** Set up a blank new cred with the CARD_PIN Cred Template. */
					try {
						// Every placeholder gets the CARD_PIN template. If it cannot be resolved,
						// the warning is logged and the same exception is rethrown, ending this
						// column's import.
						CredTemplate credTemplate = objRefResolver.resolve(om, new ObjRef<>(CredTemplate.class, null, "CARD_PIN", null, Messages.getString("CredTemplate.CARD_PIN"), null));
						cred.setCredTemplate(credTemplate);
					} catch (UnresolvableObjRefException e) {
						logger.warn("Unable to resolve CredTemplate: " + e);
						throw e;
					}
					sortedCreds_DOOR.add(cred);
				}
				Cred cred = sortedCreds_DOOR.get(i);
				// Every exception from the three sub-properties, row errors included, is rethrown
				// as a RuntimeException naming the id and the holder.
				try {
					if(id.equals(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]." +ObjPropertyAuto.Cred.cardPin.propertyName +"." +ObjPropertyAuto.CardPin.credNum.propertyName)) 
				   	{
						// The CardPin is created on first use. A blank cell clears the number, and
						// setColumnValues then drops that cred.
						if(cred.getCardPin()==null) cred.setCardPin(new CardPin());
						if(NullSafe.isNullOrBlank(stringValue)) {
							cred.getCardPin().setCredNum(null);
						} else {
							// Non-numeric text makes the BigInteger constructor throw
							// NumberFormatException, which reaches the wrapper below.
							cred.getCardPin().setCredNum(new BigInteger(stringValue));
						}
						cred.setNameAuto();
						return;
	 			 	} else  if(id.equals(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]." +ObjPropertyAuto.Cred.enabled.propertyName)) {
   					// An empty cell gives DEFAULT_CRED_ENABLED. Otherwise the parsed Boolean is
   					// compared to true, so a null parse result disables the cred.
   					if(stringValue==null || stringValue.isEmpty()) cred.setEnabled(DEFAULT_CRED_ENABLED); else {
   						Boolean value = (Boolean)fromString(stringValue, Boolean.class, id);
   						cred.setEnabled(NullSafe.equals(value, true));
   						}
					return;
	 			 	} else if(id.equals(ObjPropertyAuto.CredHolder.creds.propertyName + "[" + i +"]." +ObjPropertyAuto.Cred.credTemplate.propertyName +"." +ObjPropertyAuto.CredTemplate.name.propertyName)) {
					// A blank template cell keeps the current template, for a new cred the
					// CARD_PIN one set above.
					if(!NullSafe.isNullOrBlank(stringValue)) {
						CredTemplate credTemplate;
						try {
							credTemplate = objRefResolver.resolve(om, new ObjRef<>(CredTemplate.class, null, null, null, stringValue.trim(), null));
						} catch (UnresolvableObjRefException e) {
							throw new CSVImportRowException(rowError("Import.CSV.CredHolder.error.unknownCredTemplate", stringValue.trim()),e);
						}
						// The resolved template must pass isCardCredTemplate, or the row fails
						// with a localised message.
						if (!isCardCredTemplate(credTemplate)) {
							throw new CSVImportRowException(rowError("Import.CSV.CredHolder.error.notCardCredTemplate", stringValue.trim()));
						}
						cred.setCredTemplate(credTemplate);
						cred.setNameAuto();
					}
					return;
	 			 	} else
	 			   throw new RuntimeException("Unsupported Cred property: " + id);
				} catch (Exception e) {throw new RuntimeException("Error setting property " + id + " of " + o + ": " + e, e);
				}
			 }
		}
		
		/** privBindings: one Priv name per line */
		if(id.equals(ObjPropertyAuto.CredHolder.privBindings.propertyName)) {
			// The whole-list column replaces all existing bindings, and an empty cell simply
			// removes them all.
			if(stringValue==null || stringValue.isEmpty()) {
				/** nothing to split */
				o.getPrivBindings().clear();
			} else {
				if(logger.isDebugEnabled()) logger.debug("setColumnValue: " + id + ": " + stringValue);
				// One privilege name per line, as written by toString.
				String[] split = stringValue.split("\n");
				if(logger.isDebugEnabled()) logger.debug("setColumnValue: " + id + ": split.length=" + split.length);
				o.getPrivBindings().clear();
				for (String s : split) {
					if(logger.isDebugEnabled()) logger.debug("setColumnValue: " + id + ": split: " + s);
					
					ObjRef objRef = new ObjRef<>();
					objRef.clazz = Priv.class;
					objRef.name = s;
					
					if(logger.isDebugEnabled()) logger.debug("setColumnValue: " + id + ": resolving: " + objRef);
					// Resolution is not caught here, so an unknown name propagates from the
					// resolver unchanged.
					Priv resolvedValue = (Priv)objRefResolver.resolve(om, objRef);
					
					CredHolderPrivBinding pb = new CredHolderPrivBinding();
					pb.setPriv(resolvedValue);
					pb.setCredHolder(o);
					o.getPrivBindings().add(pb);
				}
			}
			return;
		} else
		/** privBindings[x]. */
		for(int i=0; i< MAX_DOOR_ACCESS_PRIV ; i++) {
			if(id.equals(ObjPropertyAuto.CredHolder.privBindings.propertyName + "[" + i +"]."  + ObjPropertyAuto.Priv.name.propertyName)) {
   				
				// A blank indexed cell leaves the bindings untouched.
				if(NullSafe.isNullOrBlank(stringValue)) { 
					return;
				} else {
					ObjRef objRef = new ObjRef<>();
					objRef.clazz = Priv.class;
					objRef.name = stringValue;
					
					if(logger.isDebugEnabled()) logger.debug("setColumnValue: " + id + ": resolving: " + objRef);
					Priv resolvedValue;
					try {
						resolvedValue = (Priv)objRefResolver.resolve(om, objRef);
					} catch (UnresolvableObjRefException e) {
						throw new CSVImportRowException(rowError("Import.CSV.CredHolder.error.unknownAccessLevel", stringValue),e);
					}
					// A privilege that resolves but is not of type DOOR is logged and skipped
					// rather than failing the row.
					if(resolvedValue.getPrivType() != PrivType.DOOR) {
						logger.warn("setColumnValue: " + id + ": ignoring: " + objRef + ": privType=" + resolvedValue.getPrivType());
						return;
					}
					
					CredHolderPrivBinding pb = new CredHolderPrivBinding();
					pb.setPriv(resolvedValue);
					pb.setCredHolder(o);
					o.getPrivBindings().add(pb);
					return;
				}
   			}
		}
		
		// empty values get defaults; non-empty values are handled by super
		if(id.equals(ObjPropertyAuto.CredHolder.enabled.propertyName)) {
				// Empty enabled, extDoorTime and apbExempt cells take the class defaults.
				// Non-empty ones fall through to the superclass.
				if(stringValue==null || stringValue.isEmpty()) {
					o.setEnabled(DEFAULT_CRED_HOLDER_ENABLED);
					return;
				}
   		} else if(id.equals(ObjPropertyAuto.CredHolder.doorAccessModifiers.propertyName + "." + ObjPropertyAuto.DoorAccessModifiers.extDoorTime.propertyName)) {
				if(stringValue==null || stringValue.isEmpty()) {
					o.getDoorAccessModifiers().setExtDoorTime(DEFAULT_CRED_HOLDER_EXT_DOOR_TIME);
					return;
				}
   			} else if(id.equals(ObjPropertyAuto.CredHolder.doorAccessModifiers.propertyName + "." + ObjPropertyAuto.DoorAccessModifiers.apbExempt.propertyName)) {
				if(stringValue==null || stringValue.isEmpty()) {
					o.getDoorAccessModifiers().setApbExempt(DEFAULT_CRED_HOLDER_APB_EXEMPT);
					return;
				}
   			} else if(id.equals(ObjPropertyAuto.CredHolder.expires.propertyName)) {
   			// Expires is always handled here. An empty cell clears it, otherwise the parsed date
   			// is set to 23:59:59 so the expiry falls at the end of that day.
   			if(stringValue==null || stringValue.isEmpty())
				o.setExpires(null);
			else
				o.setExpires(  Dates.atSqlTime(stringFormatter.fromCSVColumnValue(stringValue, Date.class), Time.valueOf("23:59:59")) );
			return;
   		}
		super.setColumnValue(o, id, stringValue, objRefResolver);
	}
	
	/**
	 * A {@link z9.om.cred.CredTemplate} is appropriate for a card if:
	 * <ul>
	 * <li>it has a non-null {@link CredTemplate#getCardPinTemplate()} property.
	 * <li>its {@link CredTemplate#getCardPinTemplate()}'s {@link CardPinTemplate#getCredComponentPresence()} property does not equal {@link CredComponentPresence#ABSENT}
	 * <li>its {@link CredTemplate#getCardPinTemplate()}'s {@link CardPinTemplate#getCredNumPresence()} property does not equal {@link CredComponentPresence#ABSENT}
	 * <li>it has a non-null {@link CredTemplate#getAllowedPrivTypes()} property that contains {@link PrivType#DOOR}.
	 * </ul>
	 * @param credTemplate
	 */
	static boolean isCardCredTemplate(@CheckForNull CredTemplate credTemplate) {
		// A null template, or one with no CardPinTemplate, is never a card template.
		if (credTemplate == null) return false;
		if (credTemplate.getCardPinTemplate() == null) return false;
		CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
		if (cardPinTemplate.getCredComponentPresence() == CredComponentPresence.ABSENT) return false;
		if (cardPinTemplate.getCredNumPresence() == CredComponentPresence.ABSENT) return false;
		if (credTemplate.getAllowedPrivTypes() == null) return false;
		// Door access is required as well as a card number, since the cred columns hold door
		// creds.
		if (!credTemplate.getAllowedPrivTypes().contains(PrivType.DOOR)) return false;
		return true;
	}
	
	/**
	 * Chooses the message bundle by the format's language tag when one was given, otherwise the
	 * default, then fills the placeholders with args. For example, an unknown template name
	 * becomes the first argument.
	 */
	@NonNull
	private String rowError(@NonNull String key, @NonNull Object... args) {
		String pattern = language==null ? Messages.getString(key) : Messages.getString(Locale.forLanguageTag(language), key);
		return MessageFormat.format(pattern, args);
	}
	
	@Override
	public void setColumnValues(CredHolder o, Map<String, String> columnValues, ObjRefResolver objRefResolver) throws ParseException {
		// The superclass applies the row first. Everything below runs once per holder and depends
		// on the column values already being set.
		super.setColumnValues(o, columnValues, objRefResolver);
        
        /** Clear the temporary unids and remove creds without a card number. */
		Set<Cred> credsToRemove = new HashSet<>();
        for (Cred cred : o.getCreds()) {
			// Clears the temporary unids given to placeholder creds, and any unid already on a
			// cred.
			if(cred.getUnid()!=null) cred.setUnid(null);
			// A cred still lacking a card number after the row is detached from the holder and
			// removed. This drops unused placeholders and creds whose number cell was blank.
			if (cred.getCardPin() == null || cred.getCardPin().getCredNum() == null) {
				cred.setCredHolder(null);
				credsToRemove.add(cred);
			}
        }
        // Removal happens after the loop so the creds collection is not changed while it is being
        // iterated.
        o.getCreds().removeAll(credsToRemove);
        
        // A holder with no name gets auto-naming instead.
        if (NullSafe.isNullOrBlank(o.getName())) o.setAutoSetName(true);
        
		// Every imported holder gets door access and a unique PIN. The holder language is filled
		// from the format's language only when the row left it blank.
		o.getAllowedPrivTypes().setDoor(true);
		o.setPinUnique(true);
		if(NullSafe.isNullOrBlank(o.getLanguage())) if(language!=null) o.setLanguage(language);
        
        // create a UNIQUE_PIN cred if a pin is present and there are no creds
		if (!NullSafe.isNullOrBlank(o.getPin()) && o.getCreds().isEmpty()) {
			CredTemplate uniquePinCredTemplate = objRefResolver.resolve(om, new ObjRef<>(CredTemplate.class, null, "UNIQUE_PIN", null, Messages.getString("CredTemplate.UNIQUE_PIN"), null));
			// When the resolver returns null, the cred is skipped with a warning and the import
			// carries on.
			if (uniquePinCredTemplate == null) {
				logger.warn("UNIQUE_PIN credTemplate cannot be found, cannot create UNIQUE_PIN Cred");
			} else {
				CommonCreds.UNIQUE_PIN(uniquePinCredTemplate, o);
			}
		}
	}

}
