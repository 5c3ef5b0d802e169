package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Property-name enums for object types; each enum value carries the name of the
 * property it represents in its propertyName field.
 */
@NoObfuscate
public class ObjPropertyAuto {
	
	/**
	 * A property enumerator for the <code>LocType</code> class.
	 */
	@NoObfuscate
	public enum LocType {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		partition ("partition"),
		account ("account"),
		name ("name"),
		node ("node"),
		unid ("unid"),
		comments ("comments"),
		enabled ("enabled"),
		num ("num"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private LocType(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>StreetAddr</code> class.
	 */
	@NoObfuscate
	public enum StreetAddr {
		line1 ("line1"),
		line2 ("line2"),
		city ("city"),
		stateProvince ("stateProvince"),
		postalCode ("postalCode"),
		country ("country"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private StreetAddr(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapView</code> class.
	 */
	@NoObfuscate
	public enum MapView {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		partition ("partition"),
		account ("account"),
		name ("name"),
		node ("node"),
		unid ("unid"),
		comments ("comments"),
		loc ("loc"),
		GPSLoc ("GPSLoc"),
		GPSExtent ("GPSExtent"),
		streetAddr ("streetAddr"),
		defaultZoom ("defaultZoom"),
		maxZoom ("maxZoom"),
		layers ("layers"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapView(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewDevReference</code> class.
	 */
	@NoObfuscate
	public enum MapViewDevReference {
		unid ("unid"),
		svgId ("svgId"),
		dev ("dev"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewDevReference(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewLayer</code> class.
	 */
	@NoObfuscate
	public enum MapViewLayer {
		unid ("unid"),
		image ("image"),
		name ("name"),
		num ("num"),
		type ("type"),
		account ("account"),
		devReferences ("devReferences"),
		locReferences ("locReferences"),
		linkReferences ("linkReferences"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewLayer(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewLinkReference</code> class.
	 */
	@NoObfuscate
	public enum MapViewLinkReference {
		unid ("unid"),
		svgId ("svgId"),
		mapView ("mapView"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewLinkReference(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewLocReference</code> class.
	 */
	@NoObfuscate
	public enum MapViewLocReference {
		unid ("unid"),
		svgId ("svgId"),
		loc ("loc"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewLocReference(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MobileDevice</code> class.
	 */
	@NoObfuscate
	public enum MobileDevice {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		unid ("unid"),
		name ("name"),
		enabled ("enabled"),
		os ("os"),
		mobileId ("mobileId"),
		phoneNumber ("phoneNumber"),
		confirmed ("confirmed"),
		lastConfirmationRequestSent ("lastConfirmationRequestSent"),
		confirmationDate ("confirmationDate"),
		publicKey ("publicKey"),
		language ("language"),
		pushToken ("pushToken"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MobileDevice(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EthernetNetworkInterface</code> class.
	 */
	@NoObfuscate
	public enum EthernetNetworkInterface {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		partition ("partition"),
		account ("account"),
		name ("name"),
		node ("node"),
		unid ("unid"),
		type ("type"),
		comments ("comments"),
		enabled ("enabled"),
		method ("method"),
		address ("address"),
		currentIp4Address ("currentIp4Address"),
		network ("network"),
		netmask ("netmask"),
		broadcast ("broadcast"),
		gateway ("gateway"),
		dnsNameservers ("dnsNameservers"),
		dnsSearch ("dnsSearch"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EthernetNetworkInterface(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NetworkInterface</code> class.
	 */
	@NoObfuscate
	public enum NetworkInterface {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		partition ("partition"),
		account ("account"),
		name ("name"),
		node ("node"),
		unid ("unid"),
		type ("type"),
		comments ("comments"),
		enabled ("enabled"),
		method ("method"),
		address ("address"),
		currentIp4Address ("currentIp4Address"),
		network ("network"),
		netmask ("netmask"),
		broadcast ("broadcast"),
		gateway ("gateway"),
		dnsNameservers ("dnsNameservers"),
		dnsSearch ("dnsSearch"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NetworkInterface(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>WifiNetworkInterface</code> class.
	 */
	@NoObfuscate
	public enum WifiNetworkInterface {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		partition ("partition"),
		account ("account"),
		name ("name"),
		node ("node"),
		unid ("unid"),
		type ("type"),
		comments ("comments"),
		enabled ("enabled"),
		method ("method"),
		address ("address"),
		currentIp4Address ("currentIp4Address"),
		network ("network"),
		netmask ("netmask"),
		broadcast ("broadcast"),
		gateway ("gateway"),
		dnsNameservers ("dnsNameservers"),
		dnsSearch ("dnsSearch"),
		ssid ("ssid"),
		connectToHiddenSsid ("connectToHiddenSsid"),
		securityType ("securityType"),
		passkey ("passkey"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private WifiNetworkInterface(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>WifiNetworkLinkResult</code> class.
	 */
	@NoObfuscate
	public enum WifiNetworkLinkResult {
		ssid ("ssid"),
		connected ("connected"),
		signalStrength ("signalStrength"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private WifiNetworkLinkResult(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>WifiNetworkScanResult</code> class.
	 */
	@NoObfuscate
	public enum WifiNetworkScanResult {
		ssid ("ssid"),
		securityType ("securityType"),
		signalStrength ("signalStrength"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private WifiNetworkScanResult(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>Notification</code> class.
	 */
	@NoObfuscate
	public enum Notification {
		unid ("unid"),
		dbTime ("dbTime"),
		dbTimeMillis ("dbTimeMillis"),
		priority ("priority"),
		evtNodeRef ("evtNodeRef"),
		evtPartitionRef ("evtPartitionRef"),
		evtAccountRef ("evtAccountRef"),
		evtLocRef ("evtLocRef"),
		timeZone ("timeZone"),
		evtRef ("evtRef"),
		notificationRead ("notificationRead"),
		subject ("subject"),
		body ("body"),
		consumed ("consumed"),
		attachments ("attachments"),
		type ("type"),
		queue ("queue"),
		version ("version"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private Notification(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationAttachment</code> class.
	 */
	@NoObfuscate
	public enum NotificationAttachment {
		unid ("unid"),
		name ("name"),
		contentType ("contentType"),
		bytesLen ("bytesLen"),
		bytes ("bytes"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationAttachment(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationEvtRef</code> class.
	 */
	@NoObfuscate
	public enum NotificationEvtRef {
		unid ("unid"),
		hwTime ("hwTime"),
		dbTime ("dbTime"),
		hwTimeMillis ("hwTimeMillis"),
		dbTimeMillis ("dbTimeMillis"),
		hwTimeZone ("hwTimeZone"),
		evtCode ("evtCode"),
		externalEvtCodeText ("externalEvtCodeText"),
		externalEvtCodeId ("externalEvtCodeId"),
		evtSubCode ("evtSubCode"),
		externalSubCodeText ("externalSubCodeText"),
		externalSubCodeId ("externalSubCodeId"),
		evtModifiers ("evtModifiers"),
		priority ("priority"),
		severity ("severity"),
		evtDevRef ("evtDevRef"),
		evtCredRef ("evtCredRef"),
		evtCredHolderRef ("evtCredHolderRef"),
		evtLocRef ("evtLocRef"),
		evtNodeRef ("evtNodeRef"),
		evtExternalSystemRef ("evtExternalSystemRef"),
		externalId ("externalId"),
		evtPartitionRef ("evtPartitionRef"),
		evtAccountRef ("evtAccountRef"),
		description ("description"),
		dataOrValue ("dataOrValue"),
		evtCodeAndSubCode ("evtCodeAndSubCode"),
		evtCategory ("evtCategory"),
		devAspect ("devAspect"),
		evtControllerRef ("evtControllerRef"), 		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationEvtRef(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationQueue</code> class.
	 */
	@NoObfuscate
	public enum NotificationQueue {
		unid ("unid"),
		version ("version"),
		ownerCred ("ownerCred"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationQueue(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationQueueCredRef</code> class.
	 */
	@NoObfuscate
	public enum NotificationQueueCredRef {
		unid ("unid"),
		idNum ("idNum"),
		name ("name"),
		username ("username"),
		tag ("tag"),
		uuid ("uuid"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationQueueCredRef(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>AsapDriverManagedPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum AsapDriverManagedPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private AsapDriverManagedPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>CameraSnapshotPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum CameraSnapshotPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private CameraSnapshotPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>CompoundPolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum CompoundPolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		invert ("invert"),
		op ("op"),
		conditions ("conditions"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private CompoundPolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>CredReaderDisplayPolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum CredReaderDisplayPolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		patternReset ("patternReset"),
		pattern ("pattern"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private CredReaderDisplayPolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DelayPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum DelayPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		delayMillis ("delayMillis"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DelayPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevActionPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum DevActionPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devActionType ("devActionType"),
		devActionParams ("devActionParams"),
		devExpression ("devExpression"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevActionPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevAspectStatePolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum DevAspectStatePolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		devAspect ("devAspect"),
		activityStateReset ("activityStateReset"),
		activityState ("activityState"),
		repeatingPulseConfig ("repeatingPulseConfig"),
		configStateReset ("configStateReset"),
		configState ("configState"),
		doorModeReset ("doorModeReset"),
		doorMode ("doorMode"),
		armingStateReset ("armingStateReset"),
		armingState ("armingState"),
		armingTypeState ("armingTypeState"),
		bypassStateReset ("bypassStateReset"),
		bypassState ("bypassState"),
		maskingStateReset ("maskingStateReset"),
		maskingState ("maskingState"),
		threatLvlReset ("threatLvlReset"),
		threatLvl ("threatLvl"),
		maintenanceStateReset ("maintenanceStateReset"),
		maintenanceState ("maintenanceState"),
		doorLocalStateReset ("doorLocalStateReset"),
		doorLocalState ("doorLocalState"),
		doorModeFromSchedLevel ("doorModeFromSchedLevel"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevAspectStatePolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevAspectStatePolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum DevAspectStatePolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		devAspect ("devAspect"),
		activityStateRestriction ("activityStateRestriction"),
		armingStateRestriction ("armingStateRestriction"),
		armingTypeStateRestriction ("armingTypeStateRestriction"),
		bypassStateRestriction ("bypassStateRestriction"),
		armingReadyStateRestriction ("armingReadyStateRestriction"),
		commStateRestriction ("commStateRestriction"),
		configStateRestriction ("configStateRestriction"),
		maintenanceStateRestriction ("maintenanceStateRestriction"),
		licenseStateRestriction ("licenseStateRestriction"),
		delayStateRestriction ("delayStateRestriction"),
		maskingStateRestriction ("maskingStateRestriction"),
		powerStateRestriction ("powerStateRestriction"),
		batteryStateRestriction ("batteryStateRestriction"),
		securityStateRestriction ("securityStateRestriction"),
		troubleStateRestriction ("troubleStateRestriction"),
		supervisionStateRestriction ("supervisionStateRestriction"),
		tamperStateRestriction ("tamperStateRestriction"),
		doorModeTypeRestriction ("doorModeTypeRestriction"),
		rawValueRestriction ("rawValueRestriction"),
		cookedValueRestriction ("cookedValueRestriction"),
		threatLvlRestriction ("threatLvlRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevAspectStatePolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevStateChangedPolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum DevStateChangedPolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		inputDevs ("inputDevs"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevStateChangedPolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ElevatorFloorAccessPolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum ElevatorFloorAccessPolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		freeAccessFloors ("freeAccessFloors"),
		controlledAccessFloors ("controlledAccessFloors"),
		noAccessFloors ("noAccessFloors"),
		facilityCodeFloors ("facilityCodeFloors"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ElevatorFloorAccessPolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EmbeddedScriptPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum EmbeddedScriptPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		script ("script"),
		scriptType ("scriptType"),
		scriptRef ("scriptRef"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EmbeddedScriptPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EvtPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum EvtPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		evtCode ("evtCode"),
		externalEvtCodeText ("externalEvtCodeText"),
		externalEvtCodeId ("externalEvtCodeId"),
		evtSubCode ("evtSubCode"),
		externalSubCodeText ("externalSubCodeText"),
		externalSubCodeId ("externalSubCodeId"),
		data ("data"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EvtPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EvtPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum EvtPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),
		evtRestriction ("evtRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EvtPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ExplicitPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum ExplicitPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ExplicitPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>IncidentPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum IncidentPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		incidentName ("incidentName"),
		incidentPriority ("incidentPriority"),
		incidentWorkflow ("incidentWorkflow"),
		autoAck ("autoAck"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private IncidentPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>KeypadCommandPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum KeypadCommandPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),
		keypadCommand ("keypadCommand"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private KeypadCommandPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MailDistributionList</code> class.
	 */
	@NoObfuscate
	public enum MailDistributionList {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		partition ("partition"),
		account ("account"),
		name ("name"),
		unid ("unid"),
		comments ("comments"),
		mailTo ("mailTo"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MailDistributionList(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MailPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum MailPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		mailToDefaultRecipients ("mailToDefaultRecipients"),
		mailTo ("mailTo"),
		mailDistributionList ("mailDistributionList"),
		attachVideo ("attachVideo"),
		videoFormat ("videoFormat"),
		videoSize ("videoSize"),
		language ("language"),
		mailToPolicyOwner ("mailToPolicyOwner"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MailPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum NotificationPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		notifyTo ("notifyTo"),
		attachVideo ("attachVideo"),
		videoFormat ("videoFormat"),
		videoSize ("videoSize"),
		language ("language"),
		notificationPriority ("notificationPriority"),
		notifyToUsernames ("notifyToUsernames"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>Policy</code> class.
	 */
	@NoObfuscate
	public enum Policy {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		partition ("partition"),
		account ("account"),
		name ("name"),
		node ("node"),
		unid ("unid"),
		policyPriority ("policyPriority"),
		evalOrder ("evalOrder"),
		templateType ("templateType"),
		comments ("comments"),
		enabled ("enabled"),
		effective ("effective"),
		expires ("expires"),
		orConditions ("orConditions"),
		conditions ("conditions"),
		startTriggers ("startTriggers"),
		evtDelta ("evtDelta"),
		actions ("actions"),
		assertions ("assertions"),
		executeOnDevRestriction ("executeOnDevRestriction"),
		ownerCred ("ownerCred"),
		ownerDev ("ownerDev"),
		incidentDelta ("incidentDelta"),
		ownerCredUsername ("ownerCredUsername"),
		ownerReport ("ownerReport"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private Policy(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyAction</code> class.
	 */
	@NoObfuscate
	public enum PolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum PolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum PolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum PolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyVariablePolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum PolicyVariablePolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		variableName ("variableName"),
		assertedValue ("assertedValue"),
		unassertedValue ("unassertedValue"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyVariablePolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyVariablePolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum PolicyVariablePolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		variableName ("variableName"),
		valueRestriction ("valueRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyVariablePolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ReportPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum ReportPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		report ("report"),
		outputFormat ("outputFormat"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ReportPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>SchedPolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum SchedPolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		schedRestriction ("schedRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private SchedPolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ScriptPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum ScriptPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		commandLine ("commandLine"),
		workingDir ("workingDir"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ScriptPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>SendToExternalSystemPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum SendToExternalSystemPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		destinationDev ("destinationDev"),
		contentSpecifier ("contentSpecifier"),
		evtFormat ("evtFormat"),
		message ("message"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private SendToExternalSystemPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
}
