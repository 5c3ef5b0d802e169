/*
 * Persists the configuration template attached to a DisplayDataTemplate, as a cached entity with a
 * generated unid and a required one-to-one link to that template. The DisplayDataTemplate
 * constructor creates one through the package-private constructor and keeps it in its config set.
 * That set is mapped by the display property here, so this class's display field is the owning
 * side of the association. getDev and setDev forward to getDisplay and setDisplay.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a DisplayConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DisplayConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "DisplayConfigDataTemplate", namespace = "minotro.com", propOrder = {"unid"})
public class DisplayConfigDataTemplate extends DevConfigDataTemplate<z9.om.dev.types.DisplayDataTemplate> {

	private   Integer unid;
	private   z9.om.dev.types.DisplayDataTemplate display;
	
	public DisplayConfigDataTemplate() {
	}
	
	DisplayConfigDataTemplate(z9.om.dev.types.DisplayDataTemplate display) {
		this.display = display;
	}
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}


	// Because this side writes the association, a template handed to
	// DisplayDataTemplate.setDisplayConfig must also have this set to that owner. It must be
	// non-null for the entity to persist, and it is kept out of XML and serialized output.
	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public  z9.om.dev.types.DisplayDataTemplate getDisplay() {
		return display;
	}

	public void setDisplay(z9.om.dev.types.DisplayDataTemplate  display) {
		this.display = display;
	}

	@Override
	@Transient
	@SerializationTransient
	@XmlTransient
	public  z9.om.dev.types.DisplayDataTemplate  getDev() {
		return getDisplay();
	}

	@Override
	public void setDev( z9.om.dev.types.DisplayDataTemplate  value) {
		setDisplay(value);
	}

}
