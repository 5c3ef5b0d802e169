/*
 * Base mapping for user-defined drop-down types. It adds a comments string to the naming,
 * versioning and tracking state it inherits, and it is a mapped superclass, so entity subclasses
 * share the column.
 */
package z9.om.custom;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.om.Commented;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;

/**
 * Super-class for custom (user-defined) drop-down types.
 *
 */
@MappedSuperclass
@XmlType(name = "CustomType", namespace = "minotro.com", propOrder = {"comments"})
public class CustomType
        extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked
        implements Commented
{

    private String comments;

    public CustomType() {}

    // Only sets the name through the inherited setter. Comments stay null.
    public CustomType(String name) {
        setName(name);
    }

    // Validation and the column both cap comments at 500 characters, so the two limits should be
    // changed together.
    @Override
    @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

}
