package z9.om.dev.claim;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Versioned_ChangeTracked_Partitioned;

/* A "claim" for a Dev (device), generally a (Z9/Open compliant)  Controller.  The Dev itself does not generally yet exist, nor is it necessarily be true that the Dev will actually ever be created locally.
 *
 * The claim is intended to be a part of the device commissioning process, and is generallycreated before the device ever contacts the Z9/Flex (or other Z9/Open compliant) server.
 *
 * There are multiple ways claims are intended to be acted upon, which is specified by the DevClaimAction action property.
 *
 */

@ApiDocumentation("A \"claim\" for a Dev (device), generally a (Z9/Open compliant) Controller.  The Dev itself does not generally yet exist, nor is it necessarily be true that the Dev will actually ever be created locally.  The claim is intended to be a part of the device commissioning process, and is generallycreated before the device ever contacts the Z9/Flex (or other Z9/Open compliant) server.  There are multiple ways claims are intended to be acted upon, which is specified by the DevClaimAction action property.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="DevClaim", namespace = "minotro.com")
@XmlType(name="DevClaim", namespace = "minotro.com", propOrder={
		"unid",
		"devInfo",
		"expires",
		"action"
})
public class DevClaim extends Versioned_ChangeTracked_Partitioned implements IntUnique {
	private Integer unid;
	private DevClaimDevInfo devInfo;
	// Expiry is only stored here; nothing in this class compares it with the current time.
	private Date expires;			/* when does this claim expire */
	private DevClaimAction action;



	/***** Lifecycle *****/

	public DevClaim() {
		super();
	}



	/***** Accessors *****/

	@ApiDocumentation("Unique ID.")
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer newUnid) {
		unid = newUnid;
	}

	// Embedded, so the device fields live as columns of the claim's own row and are null when no
	// info is set.
	@ApiDocumentation("The (identifying) information of the device being claimed.")
	@Embedded
	public DevClaimDevInfo getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(DevClaimDevInfo val) {
		devInfo = val;
	}

	@ApiDocumentation("When this claim expires.")
	@XmlAttribute
	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date val) {
		expires = val;
	}

	// Inverse side of the pair: DevClaimAction.devClaim owns the foreign key, so the action's
	// setDevClaim must point back here or the link is not saved. Cascade ALL with orphanRemoval
	// deletes the old action when it is replaced or set to null.
	@ApiDocumentation("The action to take when the claimed device calls in.")
	@OneToOne(cascade=CascadeType.ALL, mappedBy="devClaim", orphanRemoval=true)
	public DevClaimAction getAction() {
		return action;
	}

	public void setAction(DevClaimAction val) {
		action = val;
	}
}
