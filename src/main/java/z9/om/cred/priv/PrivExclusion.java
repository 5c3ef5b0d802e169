/*
 * Holds the state of a mapped superclass for exclusions. An exclusion carries only an
 * effective/expires window and a target, which is a Priv or a Dev standing in for one. Unlike
 * PrivBinding it has no restrictions, modifiers, tag, uuid or external id. Both references are
 * lazy many-to-one links, and XML converts them through the reference adapters. The XML propOrder
 * lists devAsDoorAccessPriv before priv, while the fields are declared the other way round.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import z9.meta.annotations.ApiDocumentation;
import z9.om.EffectiveExpires;
import z9.om.IntUnique;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;
import z9.xml.PrivRefAdapter;

@ApiDocumentation("The opposite of a PrivBinding: an exclusion or exception to any PrivBinding that a Cred may have.  ")
@MappedSuperclass
@XmlType(
		name = "PrivExclusion", 
		namespace = "minotro.com",
		propOrder = {"effective", 
				     "expires", 				
					 "devAsDoorAccessPriv",
					 "priv"
				})

public abstract class PrivExclusion implements IntUnique, EffectiveExpires, PrivExclusion_CredOrCredDataTemplate {


	// All four fields start null and are stored as given, with no null checks in the setters.
	private Date effective;
	private Date expires;
	private Dev devAsDoorAccessPriv;
	private Priv priv;
	
	
	@ApiDocumentation("Effective date")
	@Override
	@XmlAttribute
	public Date getEffective() {
		return effective;
	}

	@Override
	public void setEffective(Date effective) {
		this.effective = effective;
	}

	@ApiDocumentation("Expiration date")	
	@Override
	@XmlAttribute
	public Date getExpires() {
		return expires;
	}

	@Override
	public void setExpires(Date expires) {
		this.expires = expires;
	}

	@ApiDocumentation("In lieu of a Priv, this allows a Dev to be treated as a Priv.  In combination with other restrictions, this can be used for \"precision access\".  For Door access, the Dev can be either a Door or a DevGroup. ")
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(DevRefAdapter.class)
	public Dev getDevAsDoorAccessPriv() {
		return devAsDoorAccessPriv;
	}

	@Override
	public void setDevAsDoorAccessPriv(Dev devAsDoorAccessPriv) {
		this.devAsDoorAccessPriv = devAsDoorAccessPriv;
	}

	// There is no @Override here because PrivExclusion_CredOrCredDataTemplate declares only the
	// Dev accessors. Unlike PrivBinding, this link has no @BatchSize.
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(PrivRefAdapter.class)
	public Priv getPriv() {
		return priv;
	}
	

	public void setPriv(Priv priv) {
		this.priv = priv;
	}


	
		
}
