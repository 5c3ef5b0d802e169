package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.license.Quantifiable;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * One line of the self-signup pricing: a billable {@link Quantifiable}, its
 * display {@link #label}, and the resolved post-trial monthly price
 * ({@link #monthlyPrice} cents of USD) for one unit of it.
 *
 * <p>Composed into {@link SignupPricingResult} via {@code @ElementCollection}.
 */
@ApiDocumentation("One line of self-signup pricing: a billable Quantifiable, its display label, and the post-trial monthly price (USD cents).")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name="SignupPricingLine", namespace="minotro.com", propOrder={"quantifiable","label","monthlyPrice"})
public class SignupPricingLine {
    // A list element of SignupPricingResult; it has no XmlRootElement, so it is only serialized
    // inside that result.
    private Quantifiable quantifiable;
    private String label;
    // Whole USD cents for one unit, so 2500 means 25.00 dollars. Boxed so that null can mean not
    // priced.
    private Integer monthlyPrice;

    @ApiDocumentation("The billable Quantifiable this line is for.")
    @XmlAttribute
    public Quantifiable getQuantifiable() { return quantifiable; }
    public void setQuantifiable(Quantifiable quantifiable) { this.quantifiable = quantifiable; }

    @ApiDocumentation("The human-readable display label for this Quantifiable.")
    @XmlAttribute
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    // Callers must handle null before doing arithmetic, or unboxing will throw.
    @ApiDocumentation("The resolved post-trial monthly price for one unit of this Quantifiable (USD cents).  Null if not priced.")
    @XmlAttribute
    public Integer getMonthlyPrice() { return monthlyPrice; }
    public void setMonthlyPrice(Integer monthlyPrice) { this.monthlyPrice = monthlyPrice; }
}
