/*
 * Base entity for a single workflow step, holding the id, type, name and ordering number shared by
 * each step kind. Joined inheritance stores these in one table and each subclass's own fields in a
 * separate table linked by primary key, so loading a BasicIncidentWorkflowElement reads both. The
 * type field is marked as the explicit discriminator and is set by subclass constructors through
 * the protected constructor.
 */
package z9.om.incident.workflow;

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
import z9.om.Named;
import z9.om.Numbered;
import z9.validation.SafeHtml;

/**
 * Base class named IncidentWorkflowElement, subclasses includes BasicIncidentWorkflowElement.
 *
 * Implements, {@link Numbered}, {@link Named}.
 *
 */
@ApiDocumentation("A single step within an IncidentWorkflow.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "IncidentWorkflowElement", namespace = "minotro.com", propOrder = {"unid", "num", "type", "name"})
@XmlSeeAlso({BasicIncidentWorkflowElement.class})
@SerializationOrder(subclassOrder = BasicIncidentWorkflowElement.class)
public class IncidentWorkflowElement implements Named, Numbered {

    private Integer unid;
    // Each subclass constructor sets this to a fixed value; with the public no-argument
    // constructor it stays null until setType is called.
    private IncidentWorkflowElementType type;
    private String name;
    // This defaults to 0, so two new elements left unnumbered tie when a workflow orders its list
    // by num.
    private int num;

    protected IncidentWorkflowElement(final IncidentWorkflowElementType type) {
        this.type = type;
    }

    public IncidentWorkflowElement() {
    }

    @ApiDocumentation("Unique ID.")
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        // This is null until the first save assigns a generated id.
        return unid;
    }

    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Name.")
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

    @ApiDocumentation("Incident workflow element type.")
    @ExplicitDiscriminator
    @XmlAttribute
    public IncidentWorkflowElementType getType() {
        return type;
    }

    public void setType(final IncidentWorkflowElementType type) {
        // The value is not checked against the object's class, so an element's type and its Java
        // subclass agree only while callers keep them so.
        this.type = type;
    }

    @ApiDocumentation("Element number, used for ordering.")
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
