/*
 * Chooses and builds the CSV import/export format for an entity class, and creates the object
 * instantiator used when importing. getCsvFormat dispatches on the class to one builder per
 * entity. Event, incident, audit and mail audit formats need only the string formatter.
 * Credential, cardholder, device and door-access-privilege formats also need the object model and
 * throw IllegalStateException when it is null. The formatter, language, object model and event
 * account reference are fixed at construction and shared by every builder.
 */
package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.config.Z9DaemonConfig;
import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.audit.Audit;
import z9.om.audit.MailAudit;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmailType;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.dev.Dev;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.incident.Incident;
import z9.presentation.StringFormatter;
import z9.presentation.csv.AuditCSVExportFormat;
import z9.presentation.csv.CSVImportExportFormat;
import z9.presentation.csv.CredCSVImportExportFormat;
import z9.presentation.csv.CredHolderCSVImportExportFormat;
import z9.presentation.csv.EvtCSVExportFormat;
import z9.presentation.csv.IncidentCSVExportFormat;
import z9.presentation.csv.MailAuditCSVExportFormat;
import z9.presentation.csv.ObjInstantiator;
import z9.presentation.csv.ObjectModelCSVImportExportFormat;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.ReflectionObjInstantiator_DefaultNewInstanceProperties;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DefaultImportExportFormatMgr implements ImportExportFormatMgr {
	/**
	 * Also used by the nested instantiator to report whether the MUSTER privilege was found.
	 */
	private static final Logger logger = LogManager.getLogger(DefaultImportExportFormatMgr.class);

	protected final StringFormatter stringFormatter;
	protected final String language;
	/**
	 * Null is accepted here; the four builders that need it reject it when they are called, not at
	 * construction.
	 */
	@CheckForNull
	protected final ObjectModel om;
	/**
	 * Only the cardholder format receives this, and it is passed on even when null.
	 */
	@CheckForNull
	protected final EvtAccountRef evtAccountRef;
	
	/**
	 * Stores the arguments without checking them, so a missing object model only shows up later as
	 * an IllegalStateException from a builder.
	 */
	public DefaultImportExportFormatMgr(@NonNull StringFormatter stringFormatter, @CheckForNull String language, @CheckForNull ObjectModel om, @CheckForNull EvtAccountRef evtAccountRef) {
		this.stringFormatter = stringFormatter;
		this.language = language;
		this.om = om;
		this.evtAccountRef = evtAccountRef;
	}

	/**
	 * Both import header flags are constants and depend on neither the requested class nor the
	 * constructor arguments.
	 */
	@Override
	public boolean withDynamicHeaderRow_Import() {
		return false;
	}
	@Override
	public boolean autoFixedHeaderRow_Import() {
		return true;
	}
	
	/**
	 * Classes are compared by identity, so a subclass of Evt, Cred, CredHolder and the other
	 * listed types reaches the IllegalArgumentException rather than its parent's format.
	 */
	@Override
	@NonNull
	public CSVImportExportFormat getCsvFormat(@NonNull Class clazz) {
		if(clazz==Evt.class) {
			return buildCsvFormat_Evt();
		} else if(clazz==Incident.class) {
			return buildCsvFormat_Incident();
		} else if(clazz==Audit.class) {
			return buildCsvFormat_Audit();
		} else if(clazz==MailAudit.class) {
			return buildCsvFormat_MailAudit();
		} else if(clazz==Cred.class) {
			return buildCsvFormat_Cred();
		} else if(clazz==CredHolder.class) {
			return buildCsvFormat_CredHolder();
		} else if(Dev.class.isAssignableFrom(clazz)) {
			return buildCsvFormat_Dev();
		} else if(clazz==DoorAccessPriv.class) {
			return buildCsvFormat_DoorAccessPriv();
		} else {
			// The exception message is the class's string form.
			throw new IllegalArgumentException(""+clazz);
		}
	}

	/**
	 * Each builder returns a new format on every call, and nothing is cached.
	 */
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Evt() {
		return new EvtCSVExportFormat(this.stringFormatter);
	}
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Incident() {
		return new IncidentCSVExportFormat(this.stringFormatter);
	}
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Audit() {
		return new AuditCSVExportFormat(this.stringFormatter);
	}
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_MailAudit() {
		return new MailAuditCSVExportFormat(this.stringFormatter);
	}
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Cred() {
		// Checked before anything is built, because the object model is passed straight into the
		// format.
		if(this.om==null) throw new IllegalStateException("ObjectModel required for Cred");
		// The trailing strings are property paths passed in this order after the formatter,
		// language and object model. Dots walk into nested objects, for example from the
		// credential to its template's name or to its card PIN's number.
		return new CredCSVImportExportFormat(this.stringFormatter, this.language, om, 
				ObjPropertyAuto.Cred.name.propertyName,
				ObjPropertyAuto.Cred.credTemplate.propertyName+"."+ObjPropertyAuto.CredTemplate.name.propertyName,
				ObjPropertyAuto.Cred.enabled.propertyName,
				ObjPropertyAuto.Cred.cardPin.propertyName+"."+ObjPropertyAuto.CardPin.credNum.propertyName,
				ObjPropertyAuto.Cred.effective.propertyName,
				ObjPropertyAuto.Cred.expires.propertyName,
				ObjPropertyAuto.Cred.privBindings.propertyName,
				ObjPropertyAuto.Cred.comments.propertyName);
	}
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_CredHolder() {
		if(this.om==null) throw new IllegalStateException("ObjectModel required for CredHolder");
		// Unlike the Cred format, this one also gets the event account reference. Bracketed
		// segments select collection entries. The emails and phones paths use the HOME and MOBILE
		// constants' string form as the key. The creds and privBindings paths use positions 0 to
		// 4, so five credentials and five privilege bindings get columns. The list order is the
		// order passed, so the credential template names come after pin, not beside each
		// credential's number and enabled paths.
		return new CredHolderCSVImportExportFormat(this.stringFormatter, this.language, om, evtAccountRef, 
				ObjPropertyAuto.CredHolder.first.propertyName,
				ObjPropertyAuto.CredHolder.last.propertyName,
				ObjPropertyAuto.CredHolder.idNum.propertyName,
				ObjPropertyAuto.CredHolder.effective.propertyName,
				ObjPropertyAuto.CredHolder.expires.propertyName,
				ObjPropertyAuto.CredHolder.language.propertyName,
				
				// homeEmail
				ObjPropertyAuto.CredHolder.emails.propertyName+"["+CredHolderEmailType.HOME+"]"+"."+ObjPropertyAuto.CredHolderEmail.emailAddress.propertyName,
				// mobilePhone
				ObjPropertyAuto.CredHolder.phones.propertyName+"["+CredHolderPhoneType.MOBILE+"]"+"."+ObjPropertyAuto.CredHolderPhone.phoneNumber.propertyName,

				ObjPropertyAuto.CredHolder.customData.propertyName+"."+ObjPropertyAuto.CustomData.customText0.propertyName,
				ObjPropertyAuto.CredHolder.customData.propertyName+"."+ObjPropertyAuto.CustomData.customText1.propertyName,
				ObjPropertyAuto.CredHolder.customData.propertyName+"."+ObjPropertyAuto.CustomData.customText2.propertyName,
				ObjPropertyAuto.CredHolder.customData.propertyName+"."+ObjPropertyAuto.CustomData.customText3.propertyName,
				ObjPropertyAuto.CredHolder.enabled.propertyName,
				ObjPropertyAuto.CredHolder.doorAccessModifiers.propertyName+"."+ObjPropertyAuto.DoorAccessModifiers.extDoorTime.propertyName,
				ObjPropertyAuto.CredHolder.doorAccessModifiers.propertyName+"."+ObjPropertyAuto.DoorAccessModifiers.apbExempt.propertyName,

				ObjPropertyAuto.CredHolder.creds.propertyName+"[0]."+ObjPropertyAuto.Cred.cardPin.propertyName+"."+ObjPropertyAuto.CardPin.credNum.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[0]."+ObjPropertyAuto.Cred.enabled.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[1]."+ObjPropertyAuto.Cred.cardPin.propertyName+"."+ObjPropertyAuto.CardPin.credNum.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[1]."+ObjPropertyAuto.Cred.enabled.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[2]."+ObjPropertyAuto.Cred.cardPin.propertyName+"."+ObjPropertyAuto.CardPin.credNum.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[2]."+ObjPropertyAuto.Cred.enabled.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[3]."+ObjPropertyAuto.Cred.cardPin.propertyName+"."+ObjPropertyAuto.CardPin.credNum.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[3]."+ObjPropertyAuto.Cred.enabled.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[4]."+ObjPropertyAuto.Cred.cardPin.propertyName+"."+ObjPropertyAuto.CardPin.credNum.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[4]."+ObjPropertyAuto.Cred.enabled.propertyName,
				
				ObjPropertyAuto.CredHolder.privBindings.propertyName+"[0]."+ObjPropertyAuto.Priv.name,
				ObjPropertyAuto.CredHolder.privBindings.propertyName+"[1]."+ObjPropertyAuto.Priv.name,
				ObjPropertyAuto.CredHolder.privBindings.propertyName+"[2]."+ObjPropertyAuto.Priv.name,
				ObjPropertyAuto.CredHolder.privBindings.propertyName+"[3]."+ObjPropertyAuto.Priv.name,
				ObjPropertyAuto.CredHolder.privBindings.propertyName+"[4]."+ObjPropertyAuto.Priv.name,
				
				ObjPropertyAuto.CredHolder.pin.propertyName,
				
				ObjPropertyAuto.CredHolder.creds.propertyName+"[0]."+ObjPropertyAuto.Cred.credTemplate.propertyName+"."+ObjPropertyAuto.CredTemplate.name.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[1]."+ObjPropertyAuto.Cred.credTemplate.propertyName+"."+ObjPropertyAuto.CredTemplate.name.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[2]."+ObjPropertyAuto.Cred.credTemplate.propertyName+"."+ObjPropertyAuto.CredTemplate.name.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[3]."+ObjPropertyAuto.Cred.credTemplate.propertyName+"."+ObjPropertyAuto.CredTemplate.name.propertyName,
				ObjPropertyAuto.CredHolder.creds.propertyName+"[4]."+ObjPropertyAuto.Cred.credTemplate.propertyName+"."+ObjPropertyAuto.CredTemplate.name.propertyName
				);
	}
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Dev() {
		// Only the name path is given, and the format is typed to Dev.class even when getCsvFormat
		// was called with a Dev subtype.
		if(this.om==null) throw new IllegalStateException("ObjectModel required for Dev");
		return new ObjectModelCSVImportExportFormat<>(this.stringFormatter, this.language, om, Dev.class, 
				ObjPropertyAuto.Dev.name.propertyName);
	}
	@Override
	@NonNull
	public CSVImportExportFormat buildCsvFormat_DoorAccessPriv() {
		if(this.om==null) throw new IllegalStateException("ObjectModel required for DoorAccessPriv");
		// Door-access privileges use the generic object-model format with the name and comments
		// paths.
		return new ObjectModelCSVImportExportFormat<>(this.stringFormatter, this.language, om, DoorAccessPriv.class, 
				ObjPropertyAuto.DoorAccessPriv.name.propertyName,
				ObjPropertyAuto.DoorAccessPriv.comments.propertyName);
	}
	
	/**
	 * Every class gets the same instantiator type. The session is stored in the superclass and
	 * used later for the MUSTER lookup.
	 */
	@Override
	public <T> ObjInstantiator<T> createObjInstantiator(Class<T> clazz, Z9DaemonConfig daemonConfig, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session) {
		return new DefaultObjInstantiator<T>(clazz, daemonConfig, webAppRestrictionEnforcer, session);
	}
	
	/**
	 * Builds instances through the reflection instantiator. Each new CredHolder also gets a
	 * default privilege binding; other types are returned as the superclass created them.
	 */
	static class DefaultObjInstantiator<T> extends ReflectionObjInstantiator_DefaultNewInstanceProperties<T> {
		public DefaultObjInstantiator(Class<T> clazz, Z9DaemonConfig daemonConfig, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session) {
			super(clazz, daemonConfig, webAppRestrictionEnforcer, session);
		}

		@Override
		public T newInstance() throws Exception {
			T result = super.newInstance();
			if(result instanceof CredHolder) {
				CredHolder credHolder = (CredHolder)result;
				// Each new CredHolder runs its own lookup by tag. If no MUSTER privilege exists,
				// only a warning is logged, and the holder is still returned without the binding.
				DoorAccessPriv musterDoorAccessPriv = DbFacade.findByTag(session, DoorAccessPriv.class, "MUSTER");
				if(musterDoorAccessPriv!=null) {
					if(logger.isDebugEnabled()) logger.debug("Adding DoorAccessPriv to CredHolder: MUSTER");
					// The binding is linked both ways: it points back to the holder and is added
					// to the holder's own privilege bindings collection.
					final CredHolderPrivBinding pb = new CredHolderPrivBinding();
					pb.setCredHolder(credHolder);
					pb.setPriv(musterDoorAccessPriv);
					credHolder.getPrivBindings().add(pb);
				} else {
					logger.warn("No DoorAccessPriv found for tag: MUSTER");
				}
			}
			return result;
		}
	}
}
