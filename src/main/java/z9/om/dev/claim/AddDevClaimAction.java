/*
 * Describes the claim action that creates the claimed device on this server, carrying a creation
 * template type, an optional name, the account to attach the device to and an encryption key
 * reference id. The constructor fixes the inherited type to ADD. The validateDiscriminator
 * override then makes the base setType refuse any later non-null type other than ADD.
 */
package z9.om.dev.claim;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.api.DevCreationTemplateType;
import z9.om.evt.EvtAccountRef;
import z9.validation.SafeHtml;

/* DevClaimAction to add the device locally to the Z9/Flex server.
 *
 */

@ApiDocumentation("DevClaimAction to add the device locally to the Z9/Flex server.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("ADD")
@XmlType(name = "AddDevClaimAction", namespace = "minotro.com", propOrder = {
		"devCreationTemplateType",
		"name",
		"account",
		"encryptionKeyRefUnid"
})
public class AddDevClaimAction extends DevClaimAction {
	private DevCreationTemplateType devCreationTemplateType;
	private String name;
	private EvtAccountRef account;
	private Integer encryptionKeyRefUnid;


	/***** Lifecycle *****/

	public AddDevClaimAction() {
		// Runs after the base constructor; setType dispatches to this class's
		// validateDiscriminator, which accepts ADD, so construction does not throw.
		setType(DevClaimActionType.ADD);
	}



	/***** Accessors *****/

	@ApiDocumentation("The template type to use when creating the device.")
	@XmlAttribute
	public DevCreationTemplateType getDevCreationTemplateType() {
		return devCreationTemplateType;
	}

	public void setDevCreationTemplateType(DevCreationTemplateType devCreationTemplateType) {
		this.devCreationTemplateType = devCreationTemplateType;
	}

	@ApiDocumentation("If there is a particular name that should be used when adding. If null, then an automatically-generated name will be used.")
	@SafeHtml
	@XmlAttribute
	public String getName() {
		return name;
	}

	// Stored as given; an empty string is kept as is and not turned into null here.
	public void setName(String val) {
		name = val;
	}

	// Embedded, so the reference's fields are stored as columns of this action's own row rather
	// than as a separate entity.
	@ApiDocumentation("(reference to the) Account to associate the Dev with upon creation.  Note that the DevClaim itself is linked to an account, but we want to be able to handle the case where the claim is made by, say a dealer account, but the device is to be associated with a (child) customer account.")
	@Embedded
	public EvtAccountRef getAccount() {
		return account;
	}

	public void setAccount(EvtAccountRef account) {
		this.account = account;
	}

	@ApiDocumentation("corresponds to DevCreationTemplateParams.encryptionKeyRefUnid")
	@XmlAttribute
	public Integer getEncryptionKeyRefUnid() {
		return encryptionKeyRefUnid;
	}

	// Holds only the integer id; this class neither resolves nor checks it against any key.
	public void setEncryptionKeyRefUnid(Integer encryptionKeyRefUnid) {
		this.encryptionKeyRefUnid = encryptionKeyRefUnid;
	}



	/***** Helpers/Utilities (Subclasses Only) *****/

	@Override
	protected boolean validateDiscriminator(DevClaimActionType type) {
		// Example: on an AddDevClaimAction, setType(REDIRECT) gets false here and the base setter
		// throws DiscriminatorMismatchException; setType(ADD) passes.
		return type == DevClaimActionType.ADD;
	}
}
