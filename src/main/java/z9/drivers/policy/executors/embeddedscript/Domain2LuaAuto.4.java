package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredPresentation;
import z9.om.cred.CredPresentationRestriction;
import z9.om.cred.CredSignature;
import z9.om.cred.CredTemplate;
import z9.om.cred.CredType;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.UserWithEncryptedPassTemplate;
import z9.om.cred.bio.BioAspect;
import z9.om.cred.bio.BioSample;
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.bio.BioSampleTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.bcd.BcdElement;
import z9.om.cred.dataformat.bcd.BcdElementType;
import z9.om.cred.dataformat.bcd.FieldBcdElement;
import z9.om.cred.dataformat.bcd.StaticBcdElement;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.dataformat.binary.ParityBinaryElement;
import z9.om.cred.dataformat.binary.StaticBinaryElement;
import z9.om.cred.dataformat.smart.FieldSmartElement;
import z9.om.cred.dataformat.smart.LengthSmartElement;
import z9.om.cred.dataformat.smart.SignatureSmartElement;
import z9.om.cred.dataformat.smart.SmartElement;
import z9.om.cred.dataformat.smart.SmartElementType;
import z9.om.cred.dataformat.smart.SmartFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.datalayout.smart.SmartDataLayout;
import z9.om.cred.datalayout.smart.SmartDataLayoutElement;
import z9.om.cred.priv.PrivType;

/**
 * Overloaded conversions that turn credential, data format and layout objects into Lua tables.
 */
@Obfuscate
public class Domain2LuaAuto {

	
  /**
   * Returns null for a null input, as every overload here does, so a nested value that is missing
   * ends up as a null value in the parent table.
   */
  public static final LuaTable toLuaTable(@CheckForNull CredLifecycleRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCredLifecycles() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// The lifecycle values are passed to set as they are, not converted to tables, so how each
  		// one appears depends on set's handling of that type.
  		for (CredLifecycle e: o.getCredLifecycles()) set(a, i++, e);
  		set(t, "credLifecycles", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredPhoto  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "version" , o.getVersion());
  	set(t, "image" , Domain2LuaAuto.toLuaTable(o.getImage()));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredPresentationRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCredPresentations() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Presentation values are stored as they are, the same way as the lifecycles above.
  		for (CredPresentation e: o.getCredPresentations()) set(a, i++, e);
  		set(t, "credPresentations", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredSignature  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "version" , o.getVersion());
  	set(t, "image" , Domain2LuaAuto.toLuaTable(o.getImage()));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredTemplate  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "version" , o.getVersion());
  	set(t, "created" , String.valueOf(o.getCreated()));
  	set(t, "createdBy" , o.getCreatedBy());
  	set(t, "lastModified" , String.valueOf(o.getLastModified()));
  	set(t, "lastModifiedBy" , o.getLastModifiedBy());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	set(t, "name" , o.getName());
  	set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  	set(t, "unid" , o.getUnid());
  	set(t, "comments" , o.getComments());
  	// Lua sequences start at 1, so the counter begins there, giving an array of 1..n. A null
  	// collection leaves the key out completely, while an empty one gives an empty table, so a
  	// script can tell the two apart.
  	if (o.getAllowedPrivTypes() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		for (PrivType e: o.getAllowedPrivTypes()) set(a, i++, e);
  		set(t, "allowedPrivTypes", a);
  	}
  	set(t, "cardPinTemplate" , Domain2LuaAuto.toLuaTable(o.getCardPinTemplate()));
  	set(t, "userPassTemplate" , Domain2LuaAuto.toLuaTable(o.getUserPassTemplate()));
  	// Each bio sample template is converted in full. If an element is null, its toLuaTable returns
  	// null at that index.
  	if (o.getBioSampleTemplates() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		for (BioSampleTemplate e: o.getBioSampleTemplates()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  		set(t, "bioSampleTemplates", a);
  	}
  	set(t, "priority" , o.getPriority());
  	set(t, "activeRequiresCredHolder" , o.getActiveRequiresCredHolder());
  	set(t, "externalId" , o.getExternalId());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredType  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "version" , o.getVersion());
  	set(t, "created" , String.valueOf(o.getCreated()));
  	set(t, "createdBy" , o.getCreatedBy());
  	set(t, "lastModified" , String.valueOf(o.getLastModified()));
  	set(t, "lastModifiedBy" , o.getLastModifiedBy());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	set(t, "name" , o.getName());
  	set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  	set(t, "unid" , o.getUnid());
  	set(t, "comments" , o.getComments());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull CredTypeRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCredTypes() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Cred types in a restriction are added as references, not full tables, so the restriction
  		// does not carry every cred type's details.
  		for (CredType e: o.getCredTypes()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "CredType"));
  		set(t, "credTypes", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull GeneralCredRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "specificCredRestriction" , Domain2LuaAuto.toLuaTable(o.getSpecificCredRestriction()));
  	set(t, "privTypeRestriction" , Domain2LuaAuto.toLuaTable(o.getPrivTypeRestriction()));
  	set(t, "lookupCredRestriction" , Domain2LuaAuto.toLuaTable(o.getLookupCredRestriction()));
  	set(t, "credLifecycleRestriction" , Domain2LuaAuto.toLuaTable(o.getCredLifecycleRestriction()));
  	set(t, "credTypeRestriction" , Domain2LuaAuto.toLuaTable(o.getCredTypeRestriction()));
  	set(t, "credLabelRestriction" , Domain2LuaAuto.toLuaTable(o.getCredLabelRestriction()));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull LookupCredRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "idNum" , o.getIdNum());
  	set(t, "name" , o.getName());
  	set(t, "credNum" , String.valueOf(o.getCredNum()));
  	set(t, "facilityCode" , o.getFacilityCode());
  	set(t, "issueCode" , String.valueOf(o.getIssueCode()));
  	set(t, "username" , o.getUsername());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "unid" , o.getUnid());
  	set(t, "lookupCredTemplateRestriction" , Domain2LuaAuto.toLuaTable(o.getLookupCredTemplateRestriction()));
  	set(t, "last" , o.getLast());
  	set(t, "first" , o.getFirst());
  	set(t, "lastLike" , o.getLastLike());
  	set(t, "firstLike" , o.getFirstLike());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull LookupCredTemplateRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "name" , o.getName());
  	set(t, "tag" , o.getTag());
  	set(t, "uuid" , o.getUuid());
  	set(t, "unid" , o.getUnid());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull PrivTypes  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "door" , o.getDoor());
  	set(t, "app" , o.getApp());
  	set(t, "keypadCommand" , o.getKeypadCommand());
  	set(t, "role" , o.getRole());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull SpecificCredRestriction  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	if (o.getCreds() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Creds are added as references in the same way, which keeps this table small no matter
  		// how large each cred is.
  		for (Cred e: o.getCreds()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "Cred"));
  		set(t, "creds", a);
  	}
  	set(t, "invert" , o.getInvert());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull UserWithEncryptedPass  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "username" , o.getUsername());
  	set(t, "encryptedPasswordHex" , o.getEncryptedPasswordHex());
  	set(t, "passwordExpires" , String.valueOf(o.getPasswordExpires()));
  	set(t, "passwordIsTemporary" , o.getPasswordIsTemporary());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull UserWithEncryptedPassTemplate  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "credComponentPresence" , o.getCredComponentPresence());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BioSample  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "uuid" , o.getUuid());
  	set(t, "version" , o.getVersion());
  	set(t, "enabled" , o.getEnabled());
  	set(t, "technology" , o.getTechnology());
  	set(t, "aspect" , o.getAspect());
  	set(t, "format" , o.getFormat());
  	set(t, "duress" , o.getDuress());
  	set(t, "enrolled" , String.valueOf(o.getEnrolled()));
  	set(t, "enrolledBy" , o.getEnrolledBy());
  	set(t, "threshold" , o.getThreshold());
  	set(t, "data" , Domain2LuaAuto.toLuaTable_AsRef(o.getData(), "BioSampleData"));
  	set(t, "num" , o.getNum());
  	set(t, "formatVersionMajor" , o.getFormatVersionMajor());
  	set(t, "formatVersionMinor" , o.getFormatVersionMinor());
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BioSampleData  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "version" , o.getVersion());
  	set(t, "bytesLen" , o.getBytesLen());
  	set(t, "bytes" , LuaString.valueOf(o.getBytes()));
  	set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BioSampleTemplate  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  	set(t, "unid" , o.getUnid());
  	set(t, "credComponentPresence" , o.getCredComponentPresence());
  	set(t, "technology" , o.getTechnology());
  	if (o.getAspects() != null) {
  		LuaTable a = new LuaTable();
  		int i=1;
  		// Aspects are added to the array as they are, indexed from 1.
  		for (BioAspect e: o.getAspects()) set(a, i++, e);
  		set(t, "aspects", a);
  	}
  	set(t, "format" , o.getFormat());
  	return t;
  }

  /**
   * These are the fields every data format shares, and they are always set. Fields specific to a
   * subtype are added below, based on the type.
   */
  public static final LuaTable toLuaTable(@CheckForNull DataFormat  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "version" , o.getVersion());
  		set(t, "created" , String.valueOf(o.getCreated()));
  		set(t, "createdBy" , o.getCreatedBy());
  		set(t, "lastModified" , String.valueOf(o.getLastModified()));
  		set(t, "lastModifiedBy" , o.getLastModifiedBy());
  		set(t, "tag" , o.getTag());
  		set(t, "uuid" , o.getUuid());
  		set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  		set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  		set(t, "name" , o.getName());
  		set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  		set(t, "unid" , o.getUnid());
  		set(t, "comments" , o.getComments());
  		set(t, "dataFormatType" , o.getDataFormatType());
  		set(t, "externalId" , o.getExternalId());
  	// Only the fields of the subtype matching dataFormatType are added; a type that matches none
  	// of the branches gets just the common fields and no "elements" key.
  	if (o.getDataFormatType() == DataFormatType.ANSI_ISO_BCD) {
  			// The cast goes through ObjectModel.proxySafeCast, not a plain Java cast, which
  			// suggests the object can be a proxy that would fail a direct cast to the subtype.
  			AnsiIsoBcdFormat oCast = ObjectModel.proxySafeCast(o, AnsiIsoBcdFormat.class);
  			set(t, "minContentNybbles" , oCast.getMinContentNybbles());
  			set(t, "maxContentNybbles" , oCast.getMaxContentNybbles());
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				for (BcdElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  				set(t, "elements", a);
  			}
  	} else if (o.getDataFormatType() == DataFormatType.BINARY) {
  			BinaryFormat oCast = ObjectModel.proxySafeCast(o, BinaryFormat.class);
  			set(t, "minBits" , oCast.getMinBits());
  			set(t, "maxBits" , oCast.getMaxBits());
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				for (BinaryElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  				set(t, "elements", a);
  			}
  			set(t, "supportReverseRead" , oCast.isSupportReverseRead());
  			set(t, "reverseBytes" , oCast.getReverseBytes());
  			set(t, "scrambleType" , oCast.getScrambleType());
  	} else if (o.getDataFormatType() == DataFormatType.SMART) {
  			SmartFormat oCast = ObjectModel.proxySafeCast(o, SmartFormat.class);
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				// Smart format elements are added as references, not as full tables, so nested
  				// elements are not walked from here.
  				for (SmartElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "SmartElement"));
  				set(t, "elements", a);
  			}
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BcdElement  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "unid" , o.getUnid());
  		set(t, "num" , o.getNum());
  		set(t, "type" , o.getType());
  		set(t, "start" , o.getStart());
  		set(t, "len" , o.getLen());
  	// A BcdElement whose type is neither FIELD nor STATIC keeps only the common fields, and the
  	// table gets no "field" or "value" key.
  	if (o.getType() == BcdElementType.FIELD) {
  			FieldBcdElement oCast = ObjectModel.proxySafeCast(o, FieldBcdElement.class);
  			set(t, "field" , oCast.getField());
  	} else if (o.getType() == BcdElementType.STATIC) {
  			StaticBcdElement oCast = ObjectModel.proxySafeCast(o, StaticBcdElement.class);
  			set(t, "value" , String.valueOf(oCast.getValue()));
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull BinaryElement  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "unid" , o.getUnid());
  		set(t, "num" , o.getNum());
  		set(t, "type" , o.getType());
  		set(t, "start" , o.getStart());
  		set(t, "len" , o.getLen());
  	// Each element type adds its own keys. A table for a FIELD element has "field", "add",
  	// "multiply", "shift" and "staticValue", while a PARITY element has "odd", "srcStart",
  	// "srcLen" and "mask" instead.
  	if (o.getType() == BinaryElementType.FIELD) {
  			FieldBinaryElement oCast = ObjectModel.proxySafeCast(o, FieldBinaryElement.class);
  			set(t, "field" , oCast.getField());
  			set(t, "add" , String.valueOf(oCast.getAdd()));
  			set(t, "multiply" , String.valueOf(oCast.getMultiply()));
  			set(t, "shift" , oCast.getShift());
  			set(t, "staticValue" , String.valueOf(oCast.getStaticValue()));
  	} else if (o.getType() == BinaryElementType.PARITY) {
  			ParityBinaryElement oCast = ObjectModel.proxySafeCast(o, ParityBinaryElement.class);
  			set(t, "odd" , oCast.isOdd());
  			set(t, "srcStart" , oCast.getSrcStart());
  			set(t, "srcLen" , oCast.getSrcLen());
  			set(t, "mask" , oCast.getMask());
  	} else if (o.getType() == BinaryElementType.STATIC) {
  			StaticBinaryElement oCast = ObjectModel.proxySafeCast(o, StaticBinaryElement.class);
  			set(t, "value" , String.valueOf(oCast.getValue()));
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull SmartElement  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "unid" , o.getUnid());
  		set(t, "num" , o.getNum());
  		set(t, "type" , o.getType());
  		set(t, "start" , o.getStart());
  		set(t, "len" , o.getLen());
  		set(t, "parent" , Domain2LuaAuto.toLuaTable_AsRef(o.getParent(), "SmartElement"));
  		set(t, "keyRef" , Domain2LuaAuto.toLuaTable_AsRef(o.getKeyRef(), "EncryptionKeyRef"));
  		// Child elements and the parent are both stored as references. That way a parent and child
  		// that point at each other cannot make this conversion recurse forever.
  		if (o.getElements() != null) {
  			LuaTable a = new LuaTable();
  			int i=1;
  			for (SmartElement e: o.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "SmartElement"));
  			set(t, "elements", a);
  		}
  	// encrypted elements carry no type-specific properties
  	if (o.getType() != SmartElementType.ENCRYPTED) {
  		// FIELD, LENGTH and SIGNATURE are the only subtypes that add extra keys. Any other
  		// non-encrypted type falls through with just the common fields.
  		if (o.getType() == SmartElementType.FIELD) {
  			FieldSmartElement oCast = ObjectModel.proxySafeCast(o, FieldSmartElement.class);
  			set(t, "field" , oCast.getField());
  		} else if (o.getType() == SmartElementType.LENGTH) {
  			LengthSmartElement oCast = ObjectModel.proxySafeCast(o, LengthSmartElement.class);
  			set(t, "lengthLen" , oCast.getLengthLen());
  		} else if (o.getType() == SmartElementType.SIGNATURE) {
  			SignatureSmartElement oCast = ObjectModel.proxySafeCast(o, SignatureSmartElement.class);
  			set(t, "signatureAlgorithm" , oCast.getSignatureAlgorithm());
  		}
  	}
  	return t;
  }

  public static final LuaTable toLuaTable(@CheckForNull DataLayout  o) {
  	if (o==null) return null;
  	LuaTable t = new LuaTable();
  		set(t, "version" , o.getVersion());
  		set(t, "created" , String.valueOf(o.getCreated()));
  		set(t, "createdBy" , o.getCreatedBy());
  		set(t, "lastModified" , String.valueOf(o.getLastModified()));
  		set(t, "lastModifiedBy" , o.getLastModifiedBy());
  		set(t, "tag" , o.getTag());
  		set(t, "uuid" , o.getUuid());
  		set(t, "partition" , Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
  		set(t, "account" , Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
  		set(t, "name" , o.getName());
  		set(t, "node" , Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
  		set(t, "unid" , o.getUnid());
  		set(t, "comments" , o.getComments());
  		set(t, "layoutType" , o.getLayoutType());
  		set(t, "priority" , o.getPriority());
  		set(t, "devModRestriction" , Domain2LuaAuto.toLuaTable(o.getDevModRestriction()));
  		set(t, "enabled" , o.getEnabled());
  		set(t, "externalId" , o.getExternalId());
  	// Only a BASIC layout gets a "dataFormat" key, and only a SMART layout gets "tagType" and
  	// "elements". Scripts should check the "layoutType" key before reading either set.
  	if (o.getLayoutType() == DataLayoutType.BASIC) {
  			// The data format is stored as a reference rather than converted in full, so its
  			// element list is not copied into the layout table.
  			BasicDataLayout oCast = ObjectModel.proxySafeCast(o, BasicDataLayout.class);
  			set(t, "dataFormat" , Domain2LuaAuto.toLuaTable_AsRef(oCast.getDataFormat(), "DataFormat"));
  	} else if (o.getLayoutType() == DataLayoutType.SMART) {
  			SmartDataLayout oCast = ObjectModel.proxySafeCast(o, SmartDataLayout.class);
  			set(t, "tagType" , oCast.getTagType());
  			if (oCast.getElements() != null) {
  				LuaTable a = new LuaTable();
  				int i=1;
  				// Each smart layout element is converted in full by its own overload, unlike the
  				// elements of a smart format, which are stored as references.
  				for (SmartDataLayoutElement e: oCast.getElements()) set(a, i++, Domain2LuaAuto.toLuaTable(e));
  				set(t, "elements", a);
  			}
  	}
  	return t;
  }
}
