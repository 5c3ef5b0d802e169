/*
 * Answers a signup pricing query with a free-first-month flag and a list of priced lines, one
 * SignupPricingLine each. The flag is an XML attribute while the lines are child content, and both
 * XmlType and SerializationOrder put the flag first. As a JPA entity, the lines map to an element
 * collection of embeddables in the non-strict read-write cache.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

/**
 * Result of the {@code /signup/pricing} call: the free-first-month flag together
 * with the host OEM's post-trial per-{@code Quantifiable} monthly pricing
 * ({@link #lines}).
 */
@ApiDocumentation("Result of a /signup/pricing call: free-first-month plus the host OEM's post-trial per-Quantifiable monthly rates (USD cents).")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="SignupPricingResult", namespace="minotro.com")
@XmlType(name="SignupPricingResult", namespace="minotro.com", propOrder={"freeFirstMonth","lines"})
@SerializationOrder(propOrder = {"freeFirstMonth","lines"})
public class SignupPricingResult {
    private Boolean freeFirstMonth;
    // Starts empty, so getLines can be appended to straight away. setLines keeps the reference
    // passed in, so later changes to that list show up here too.
    private List<SignupPricingLine> lines = new ArrayList<>();

    @ApiDocumentation("True when the first month is free (no charge at signup).")
    @XmlAttribute
    public Boolean getFreeFirstMonth() { return freeFirstMonth; }
    public void setFreeFirstMonth(Boolean freeFirstMonth) { this.freeFirstMonth = freeFirstMonth; }

    @ApiDocumentation("One line per billable Quantifiable, with its display label and post-trial monthly rate.")
    @ElementCollection
    public List<SignupPricingLine> getLines() { return lines; }
    public void setLines(List<SignupPricingLine> lines) { this.lines = lines; }
}
