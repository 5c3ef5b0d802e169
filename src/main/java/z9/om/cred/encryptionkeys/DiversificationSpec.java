/*
 * Describes how a key is diversified: an algorithm name and an ordered list of DataFormatField
 * diversifiers, without naming the key itself. As an embeddable it has no table of its own; its
 * algorithm becomes a diversificationAlgorithm column of the owning entity, such as
 * EncryptionKeyRef, and its diversifiers become an element collection owned by that entity.
 */
package z9.om.cred.encryptionkeys;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.dataformat.DataFormatField;

@ApiDocumentation("Specification of how a key is to be diversified, including the algorithm, and the (non-key) sources of the diversification."
		+ " Does not include a reference to the (master) key to be diversified.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlRootElement(name = "DiversificationSpec", namespace = "minotro.com")
@XmlType(name = "DiversificationSpec", namespace = "minotro.com", propOrder = {"algorithm", "diversifiers"})
public class DiversificationSpec {
	public DiversificationSpec() {}
	// Copies the varargs items into the already created list in argument order. Passing no
	// arguments yields an empty list, while passing a null array throws NullPointerException in
	// the loop.
	public DiversificationSpec(String algorithm, DataFormatField... diversifiers) {
		this.algorithm = algorithm;
		for(DataFormatField f : diversifiers) {
			this.diversifiers.add(f);
		}
	}

	private String algorithm;
	private List<DataFormatField> diversifiers = new ArrayList<>();

	@ApiDocumentation("Algorithm to use for diversification.")
	@Column(name = "diversificationAlgorithm")
	@XmlAttribute
	public String getAlgorithm() {
		return algorithm;
	}
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	@ApiDocumentation("Diversifiers.")
	@ElementCollection
	public List<DataFormatField> getDiversifiers() {
		// Returns the held list itself, not a copy, so edits made by callers change this spec.
		return diversifiers;
	}
	public void setDiversifiers(List<DataFormatField> diversifiers) {
		this.diversifiers = diversifiers;
	}

}
