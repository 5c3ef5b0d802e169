package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtMobileDeviceRef;

/**
 * One reachable AccessFlex install for an intercom directory recipient: the
 * recipient credential-holder it belongs to, the install to ring, and the
 * native push (FCM/APNs) token that wakes it for an incoming call.
 */
@ApiDocumentation("One reachable AccessFlex install (device + push token) for an intercom directory recipient.")
@NoObfuscate
@Embeddable
@XmlType(name = "IntercomRecipientDevice", namespace = "minotro.com", propOrder = { "credHolderRef", "mobileDeviceRef", "pushToken" })
public class IntercomRecipientDevice {

	// The credential-holder ref is the grouping key: devices with the same holder belong to one
	// recipient, and the first answer wins.
	private EvtCredHolderRef credHolderRef;
	// The os in this ref picks the push provider, FCM or APNs, so a wrong os sends the token to
	// the wrong service.
	private EvtMobileDeviceRef mobileDeviceRef;
	// The push token is sent as an XML attribute; it stays null if the device has no registration.
	private String pushToken;

	// The no-argument constructor is needed for XML binding and embedding; all fields stay null.
	public IntercomRecipientDevice() {
	}

	/**
	 * @param pCredHolderRef   the recipient credential-holder
	 * @param pMobileDeviceRef the install to ring
	 * @param pPushToken       the native push registration token
	 */
	public IntercomRecipientDevice(EvtCredHolderRef pCredHolderRef, EvtMobileDeviceRef pMobileDeviceRef, String pPushToken) {
		// References are stored as given, with no copy and no null check.
		credHolderRef = pCredHolderRef;
		mobileDeviceRef = pMobileDeviceRef;
		pushToken = pPushToken;
	}

	@ApiDocumentation("The recipient credential-holder this device belongs to (reference: unid + name; grouping key for first-answer-wins).")
	@Embedded
	public EvtCredHolderRef getCredHolderRef() {
		return credHolderRef;
	}

	public void setCredHolderRef(EvtCredHolderRef v) {
		credHolderRef = v;
	}

	@ApiDocumentation("The MobileDevice (AccessFlex install) to ring (reference: unid + name + os; os selects the push provider, FCM vs APNs).")
	@Embedded
	public EvtMobileDeviceRef getMobileDeviceRef() {
		return mobileDeviceRef;
	}

	public void setMobileDeviceRef(EvtMobileDeviceRef v) {
		mobileDeviceRef = v;
	}

	@ApiDocumentation("Native-push (FCM/APNs) registration token to wake the install for an incoming call.")
	@XmlAttribute
	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String v) {
		pushToken = v;
	}
}
