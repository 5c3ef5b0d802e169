package z9.drivers.policy.executors.embeddedscript;

import static org.luaj.vm2.LuaValue.NIL;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.luaj.vm2.LuaDouble;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import z9.config.ArchiveConfig;
import z9.config.BackupConfig;
import z9.config.LdapAuthenticationConfig;
import z9.config.SamlAuthenticationConfig;
import z9.drivers.allegion.engage.om.AllegionEngageWiFiSettings;
import z9.drivers.rcp.om.RcpPolicyDriverConfig;
import z9.drivers.spcore.om.SpCoreAllegionEngageDriverConfig;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreDbMaintenanceDriverConfig;
import z9.drivers.spcore.om.SpCoreMailServerConfig;
import z9.drivers.spcore.om.SpCorePolicyDriverConfig;
import z9.drivers.spcore.om.SpCorePsiaWebServicePublisherConfig;
import z9.drivers.spcore.om.SpCoreSecondaryDriverConfig;
import z9.drivers.spcore.om.SpCoreSshConfig;
import z9.drivers.spcore.om.SpCoreTimeSyncConfig;
import z9.drivers.spcore.om.SpCoreWebAppEnableConfig;
import z9.drivers.z9lockio.om.Z9LockEvtDelta;
import z9.drivers.z9lockio.om.Z9LockEvtPolicy;
import z9.drivers.z9lockio.om.Z9LockFunctionModifiers;
import z9.license.Bundle;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountContact;
import z9.om.AccountLicense;
import z9.om.AccountLogo;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.DevPlatform;

/**
 * Static helpers that copy configuration and account objects into Lua tables,
 * with overloads of set for each value type.
 */
@Obfuscate
public class Domain2LuaAuto {
   
   private static final Logger logger = LogManager.getLogger(Domain2LuaAuto.class);
   
   protected Domain2LuaAuto() { }
   
   /**
    * Every set overload writes NIL when the value is null, so assigning a null field removes that
    * key from the table instead of leaving an older value behind.
    */
   static void set(LuaTable t, String prop, LuaTable value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * A Date is stored as its epoch milliseconds through the Long overload. For example, a Date
    * holding 1000 ms after the epoch becomes the Lua integer 1000.
    */
   static void set(LuaTable t, String prop, Date value) {
      if (value != null) {
         set(t,prop,value.getTime());
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Boolean value) {
      if (value != null) {
         t.set(prop, value ? LuaValue.TRUE : LuaValue.FALSE);
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Double value) {
      if (value != null) {
         t.set(prop, LuaDouble.valueOf(value));
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * BigDecimal goes through doubleValue, so values with more significant digits than a double can
    * hold are rounded before a script sees them.
    */
   static void set(LuaTable t, String prop, BigDecimal value) {
      if (value != null) {
         t.set(prop, LuaDouble.valueOf(value.doubleValue()));
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * LuaInteger.valueOf(long) keeps the value whole only when it fits in an int. Larger longs come
    * through as a LuaDouble, so integer identity in the script holds only inside the int range.
    */
   static void set(LuaTable t, String prop, Long value) {
      if (value != null) {
         t.set(prop, LuaInteger.valueOf(value));
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Integer value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, Short value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, String value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * Enums are stored as their toString text and not as a name lookup, so a script compares
    * against whatever toString returns.
    */
   static void set(LuaTable t, String prop, Enum value) {
      if (value != null) {
         t.set(prop, value.toString());
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * BigInteger is passed as decimal text because a Lua number cannot hold arbitrary precision.
    * For example, 2^70 arrives as the string "1180591620717411303424".
    */
   static void set(LuaTable t, String prop, BigInteger value) {
      if (value != null) {
         t.set(prop, value.toString());
      } else {
         t.set(prop, NIL);
      }
   }
   
   static void set(LuaTable t, String prop, LuaValue value) {
      if (value != null) {
         t.set(prop, value);
      } else {
         t.set(prop, NIL);
      }
   }
   
   /**
    * The int-index overloads mirror the string-key ones and are used to fill Lua arrays. Callers
    * start at 1, which is where Lua's sequence functions and the length operator begin.
    */
   static void set(LuaTable t, int index, LuaTable value) {
      if (value != null) {
         t.set(index, value);
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Date value) {
      if (value != null) {
         set(t,index,value.getTime());
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Boolean value) {
      if (value != null) {
         t.set(index, value ? LuaValue.TRUE : LuaValue.FALSE);
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Double value) {
      if (value != null) {
         t.set(index, LuaDouble.valueOf(value));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, BigDecimal value) {
      if (value != null) {
         t.set(index, LuaDouble.valueOf(value.doubleValue()));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Long value) {
      if (value != null) {
         t.set(index, LuaInteger.valueOf(value));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Integer value) {
      if (value != null) {
         t.set(index, LuaInteger.valueOf(value.intValue()));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Short value) {
      if (value != null) {
         t.set(index, LuaInteger.valueOf(value.shortValue()));
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, String value) {
      if (value != null) {
         t.set(index, value);
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, Enum value) {
      if (value != null) {
         t.set(index, value.toString());
      } else {
         t.set(index, NIL);
      }
   }
   
   static void set(LuaTable t, int index, BigInteger value) {
      if (value != null) {
         t.set(index, value.toString());
      } else {
         t.set(index, NIL);
      }
   }
   
   /**
    * This builds a reference table with only unid, an optional tag and a type name, not the full
    * object. Linked objects such as a parent or children are given this way, which keeps the
    * output from following a parent-child cycle.
    */
   static LuaTable toLuaTable_AsRef(IntUnique o, String type) {
      if (o == null) {
         return null;
      }
      // Null input returns Java null, and the caller's set then stores NIL, so a missing reference
      // shows up in Lua as an absent key.
      LuaTable t = new LuaTable();
      set(t,"unid",o.getUnid());
      if (o instanceof Taggable) {
         set(t,"tag", ((Taggable)o).getTag());
      }
      set(t,"type",type);
      return t;
   }
	
	/**
	 * Each toLuaTable overload returns Java null for a null object, so nested configs chain
	 * through set and end up as NIL fields. The key strings are the names scripts read, so
	 * renaming one breaks existing scripts.
	 */
	public static final LuaTable toLuaTable(@CheckForNull ArchiveConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"maxCount", o.getMaxCount());
		set(t,"folder", o.getFolder());
		set(t,"maxFilesToKeep", o.getMaxFilesToKeep());
		set(t,"maxFileSize", o.getMaxFileSize());
		set(t,"batchSize", o.getBatchSize());
		set(t,"filename_Current", o.getFilename_Current());
		set(t,"filenameFormat_Rolling", o.getFilenameFormat_Rolling());
		set(t,"usePresentationFormat", o.isUsePresentationFormat());
		set(t,"maxRetentionDays", o.getMaxRetentionDays());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull BackupConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"backupFolder", o.getBackupFolder());
		set(t,"backupFilenameFormat", o.getBackupFilenameFormat());
		set(t,"maxBackupsToKeep", o.getMaxBackupsToKeep());
		set(t,"backupTime", String.valueOf(o.getBackupTime()));
		set(t,"backupToCloud", o.isBackupToCloud());
		set(t,"encryptBackups", o.isEncryptBackups());
		set(t,"backup", o.isBackup());
		set(t,"backupFrequency", o.getBackupFrequency());
		set(t,"enableRemovableDriveMirror", o.getEnableRemovableDriveMirror());
		set(t,"removableDriveMirrorFolder", o.getRemovableDriveMirrorFolder());
		set(t,"removableDriveMirrorBasePath", o.getRemovableDriveMirrorBasePath());
		set(t,"maxBackupsToKeep_RemovableDriveMirror", o.getMaxBackupsToKeep_RemovableDriveMirror());
		set(t,"enableRemoteMirror", o.getEnableRemoteMirror());
		set(t,"remoteMirrorType", o.getRemoteMirrorType());
		set(t,"remoteMirrorFolder", o.getRemoteMirrorFolder());
		set(t,"remoteMirrorLocation", o.getRemoteMirrorLocation());
		set(t,"maxBackupsToKeep_RemoteMirror", o.getMaxBackupsToKeep_RemoteMirror());
		set(t,"remoteMirrorDomain", o.getRemoteMirrorDomain());
		set(t,"remoteMirrorUsername", o.getRemoteMirrorUsername());
		set(t,"remoteMirrorPassword", o.getRemoteMirrorPassword());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull LdapAuthenticationConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"host", o.getHost());
		set(t,"port", o.getPort());
		set(t,"root", o.getRoot());
		set(t,"useSSL", o.getUseSSL());
		// roleMap
		if (o.getRoleMap() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Map.Entry<String,AppPrivRole> entry : o.getRoleMap().entrySet()) {
				LuaTable pair = new LuaTable();
				set(pair,"key",entry.getKey());
				set(pair,"value",entry.getValue());
				set(list, index++, pair);
			}
			set(t,"roleMap",list);
		}
		set(t,"useLDAPS", o.getUseLDAPS());
		set(t,"timeout", o.getTimeout());
		set(t,"principal", o.getPrincipal());
		set(t,"credentials", o.getCredentials());
		set(t,"defaultLoginDomain", o.getDefaultLoginDomain());
		set(t,"usernameType", o.getUsernameType());
		set(t,"dnTemplate", o.getDnTemplate());
		set(t,"customUsernameQueryProperty", o.getCustomUsernameQueryProperty());
		set(t,"useDnFromSearchResult", o.getUseDnFromSearchResult());
		set(t,"debugRetrieveAllAttributes", o.getDebugRetrieveAllAttributes());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SamlAuthenticationConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"idpEntityId", o.getIdpEntityId());
		set(t,"idpSsoUrl", o.getIdpSsoUrl());
		set(t,"idpCertificate", o.getIdpCertificate());
		set(t,"idpMetadataUrl", o.getIdpMetadataUrl());
		set(t,"spEntityId", o.getSpEntityId());
		set(t,"roleAttributeName", o.getRoleAttributeName());
		// roleMap
		if (o.getRoleMap() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Map.Entry<String,AppPrivRole> entry : o.getRoleMap().entrySet()) {
				LuaTable pair = new LuaTable();
				set(pair,"key",entry.getKey());
				set(pair,"value",entry.getValue());
				set(list, index++, pair);
			}
			set(t,"roleMap",list);
		}
		set(t,"signRequests", o.getSignRequests());
		set(t,"wantAssertionsSigned", o.getWantAssertionsSigned());
		set(t,"nameIdFormat", o.getNameIdFormat());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AllegionEngageWiFiSettings o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"ssid", o.getSsid());
		set(t,"username", o.getUsername());
		set(t,"password", o.getPassword());
		set(t,"securityType", o.getSecurityType());
		set(t,"effective", String.valueOf(o.getEffective()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull RcpPolicyDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		// No fields are copied, so a non-null config always becomes an empty table.
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreAllegionEngageDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"siteKey", o.getSiteKey());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreAuthenticationConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		// ldapAuthenticationConfig
		set(t,"ldapAuthenticationConfig", toLuaTable(o.getLdapAuthenticationConfig()));
		set(t,"adminPassword", o.getAdminPassword());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreDbMaintenanceDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"backupConfig", toLuaTable(o.getBackupConfig()));
		set(t,"evtArchiveConfig", toLuaTable(o.getEvtArchiveConfig()));
		set(t,"auditArchiveConfig", toLuaTable(o.getAuditArchiveConfig()));
		set(t,"maxNotificationCount", o.getMaxNotificationCount());
		set(t,"incidentArchiveConfig", toLuaTable(o.getIncidentArchiveConfig()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreMailServerConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"enabled", o.getEnabled());
		set(t,"server", o.getServer());
		set(t,"port", o.getPort());
		set(t,"username", o.getUsername());
		set(t,"password", o.getPassword());
		set(t,"from", o.getFrom());
		// defaultTo
		if (o.getDefaultTo() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (String item : o.getDefaultTo()) {
				set(list, index++, item);
			}
			set(t, "defaultTo", list);
		}
		set(t,"tls", o.isTls());
		set(t,"retries", o.getRetries());
		set(t,"delayBetweenRetries", o.getDelayBetweenRetries());
		set(t,"signature", o.getSignature());
		set(t,"implicitTls", o.getImplicitTls());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCorePolicyDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"mailServerConfig", toLuaTable(o.getMailServerConfig()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCorePsiaWebServicePublisherConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"credDataTemplate", toLuaTable_AsRef(o.getCredDataTemplate(),"CredDataTemplate"));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreSecondaryDriverConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"secondaryConnectToAddress", o.getSecondaryConnectToAddress());
		set(t,"secondaryConnectToAddress_Secondary", o.getSecondaryConnectToAddress_Secondary());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreSshConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"disableSsh", o.getDisableSsh());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreTimeSyncConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"ntp", o.getNtp());
		// ntpServers
		if (o.getNtpServers() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (String item : o.getNtpServers()) {
				set(list, index++, item);
			}
			set(t, "ntpServers", list);
		}
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull SpCoreWebAppEnableConfig o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"disableWebApp", o.getDisableWebApp());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Z9LockEvtDelta o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"suppress", o.isSuppress());
		set(t,"priority", o.isPriority());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Z9LockEvtPolicy o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"evtCodeAndSubCode", o.getEvtCodeAndSubCode());
		// evtDelta
		set(t,"evtDelta", toLuaTable(o.getEvtDelta()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Z9LockFunctionModifiers o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"ipbUnlockDuration", o.getIpbUnlockDuration());
		set(t,"escapeAndReturnDuration", o.getEscapeAndReturnDuration());
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull Account o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"version", o.getVersion());
		set(t,"created", String.valueOf(o.getCreated()));
		set(t,"createdBy", o.getCreatedBy());
		set(t,"lastModified", String.valueOf(o.getLastModified()));
		set(t,"lastModifiedBy", o.getLastModifiedBy());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"unid", o.getUnid());
		set(t,"name", o.getName());
		set(t,"accountId", o.getAccountId());
		set(t,"comments", o.getComments());
		set(t,"parent", toLuaTable_AsRef(o.getParent(),"Account"));
		set(t,"timeZone", o.getTimeZone());
		set(t,"language", o.getLanguage());
		set(t,"accountType", o.getAccountType());
		set(t,"enabled", o.getEnabled());
		set(t,"disabledReason", o.getDisabledReason());
		// primaryContact
		set(t,"primaryContact", toLuaTable(o.getPrimaryContact()));
		// billingContact
		set(t,"billingContact", toLuaTable(o.getBillingContact()));
		// customData
		set(t,"customData", toLuaTable(o.getCustomData()));
		set(t,"rebrandingCode", o.getRebrandingCode());
		// children
		if (o.getChildren() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Account item : o.getChildren()) {
				set(list, index++, toLuaTable_AsRef(item, "Account"));
			}
			set(t, "children", list);
		}
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AccountContact o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"name", o.getName());
		set(t,"last", o.getLast());
		set(t,"first", o.getFirst());
		set(t,"email", o.getEmail());
		set(t,"phone", o.getPhone());
		// streetAddr
		set(t,"streetAddr", toLuaTable(o.getStreetAddr()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AccountLicense o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"version", o.getVersion());
		set(t,"comments", o.getComments());
		set(t,"account", toLuaTable_AsRef(o.getAccount(),"Account"));
		// bundles
		if (o.getBundles() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Bundle item : o.getBundles()) {
				set(list, index++, item);
			}
			set(t, "bundles", list);
		}
		// licensedQuantities
		if (o.getLicensedQuantities() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			// licensedQuantities uses the same {key, value} pair layout as roleMap. Each Integer
			// count goes through the string-key Integer overload.
			for (Map.Entry<Quantifiable,Integer> entry : o.getLicensedQuantities().entrySet()) {
				LuaTable pair = new LuaTable();
				set(pair,"key",entry.getKey());
				set(pair,"value",entry.getValue());
				set(list, index++, pair);
			}
			set(t,"licensedQuantities",list);
		}
		// licensedBooleanQuantifiables
		if (o.getLicensedBooleanQuantifiables() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (Quantifiable item : o.getLicensedBooleanQuantifiables()) {
				set(list, index++, item);
			}
			set(t, "licensedBooleanQuantifiables", list);
		}
		// licensedDevPlatforms
		if (o.getLicensedDevPlatforms() != null) {
			LuaTable list = new LuaTable();
			int index = 1;
			for (DevPlatform item : o.getLicensedDevPlatforms()) {
				set(list, index++, item);
			}
			set(t, "licensedDevPlatforms", list);
		}
		set(t,"trialExpirationDate", String.valueOf(o.getTrialExpirationDate()));
		return t;       
	}
	
	public static final LuaTable toLuaTable(@CheckForNull AccountLogo o) {
		if (o == null) return null;
		LuaTable t = new LuaTable();
		set(t,"unid", o.getUnid());
		set(t,"tag", o.getTag());
		set(t,"uuid", o.getUuid());
		set(t,"version", o.getVersion());
		// image
		set(t,"image", toLuaTable(o.getImage()));
		set(t,"account", toLuaTable_AsRef(o.getAccount(),"Account"));
		return t;       
	}
	
}
