/*
 * Base entity for a step inside a versioned workflow, mirroring IncidentWorkflowElement's id,
 * type, name and num so that a snapshot step is stored apart from any live step. Joined
 * inheritance keeps these columns in this class's table, and each subclass's extra fields, such as
 * the basic step's message and flags, go in its own table joined by primary key. The type field
 * reuses IncidentWorkflowElementType, whose constants name both the live and the versioned class
 * for each kind.
 */
package z9.om.incident.workflow.versioned;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Numbered;
import z9.om.incident.workflow.IncidentWorkflowElementType;
import z9.validation.SafeHtml;

/**
 * Base class of all VersionedIncidentWorkflowElement elements.
 *
 * <p>
 * Implements:
 * <ul>
 * <li>{@link Named}: name = copied from same property on
 * {@link z9.om.incident.workflow.IncidentWorkflowElement}</li>
 * <li>{@link Numbered} num = copied from same property on
 * {@link z9.om.incident.workflow.IncidentWorkflowElement}</li>
 * <li>{@link IntUnique} unid = Standard IntUnique unid property.</li>
 * </ul>
 * </p>
 * 
 */
@ApiDocumentation("Versioned version of IncidentWorkflowElement")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "VersionedIncidentWorkflowElement", namespace = "minotro.com", propOrder = {"unid", "num", "type", "name"})
@XmlSeeAlso(VersionedBasicIncidentWorkflowElement.class)
@SerializationOrder(subclassOrder = VersionedBasicIncidentWorkflowElement.class)
public class VersionedIncidentWorkflowElement implements Named, Numbered, IntUnique {

    private Integer unid;
    // Subclass constructors fix this value; the public no-argument constructor leaves it null
    // until setType is called.
    private IncidentWorkflowElementType type;
    private String name;
    // This defaults to 0. Copying the live element's num keeps the versioned list in the live
    // order, since the owning workflow sorts by this field.
    private int num;

    protected VersionedIncidentWorkflowElement(final IncidentWorkflowElementType type) {
        this.type = type;
    }

    public VersionedIncidentWorkflowElement() {
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        // Unlike the live base class, this one implements IntUnique, so this getter fulfils that
        // interface; the value is null until the first save generates it.
        return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Copied from same property on IncidentWorkflowElement: name")
    @SafeHtml
    @XmlAttribute
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @ApiDocumentation("Copied from same property on IncidentWorkflowElement: type")
    @ExplicitDiscriminator
    @XmlAttribute
    public IncidentWorkflowElementType getType() {
        return type;
    }

    public void setType(final IncidentWorkflowElementType type) {
        // Nothing ties the stored type to the object's class, so getType and a class lookup
        // through the enum agree only while callers keep them in step.
        this.type = type;
    }

    @ApiDocumentation("Copied from same property on IncidentWorkflowElement: num")
    @Override
    @XmlAttribute
    @NotNull
    @Column(nullable = false)
    public int getNum() {
        return num;
    }

    @Override
    public void setNum(final int num) {
        this.num = num;
    }

}
