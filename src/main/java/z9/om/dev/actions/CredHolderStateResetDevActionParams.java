/*
 * Describes which credential holders to target and which parts of their stored credential state to
 * clear or grant. Every constructor stamps the CRED_HOLDER_STATE_RESET type that
 * validateDiscriminator checks. The constructors differ in how the holder selection is built (one
 * holder, a set, or a ready expression) and in whether the seven options come from arguments or
 * are all switched on. The selection is embedded into this entity's row, and each option is
 * written as an XML attribute.
 */
package z9.om.dev.actions;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Set;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.credholder.CredHolder;
import z9.om.policy.expression.CredHolderExpression;

@ApiDocumentation("DevActionParams for reset of CredState for CredHolder (DevActionType.CRED_HOLDER_STATE_RESET).")
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER_STATE_RECORD")
@Entity
@ExplicitDiscriminatorValue("CRED_HOLDER_STATE_RESET")
@XmlType(namespace="minotro.com",name = "CredHolderStateResetDevActionParams", 
        propOrder=
        {
                "credHolderExpression", 
                "resetDevsAndDates", 
                "resetUseCount", 
                "freeApbPass", 
                "resetConsecutivePinErrors", 
                "resetConsecutiveAccessDenieds", 
                "resetConsecutiveLoginPasswordErrors", 
                "resetConsecutiveLoginDenieds"
         })
public class CredHolderStateResetDevActionParams extends DevActionParams
{
    // Defaults to an empty expression, which the getter documents as meaning every holder. Only
    // the expression-taking constructors and the setter can leave it null.
    private CredHolderExpression credHolderExpression = new CredHolderExpression();
    // With the no-arg constructor the primitive flags default to false, so a bare instance resets
    // nothing until its setters are called.
    private boolean resetDevsAndDates;
    private boolean resetUseCount;
    // Boxed, unlike the neighbouring primitive flags, so it can also be null, and the code here
    // keeps null distinct from false.
    private Boolean freeApbPass;
    private boolean resetConsecutivePinErrors;
    private boolean resetConsecutiveAccessDenieds;
    // Boxed so it can be null as well. The all-true constructors set it regardless of whether the
    // targeted credentials are login credentials.
    private Boolean resetConsecutiveLoginPasswordErrors;    // Only applies to login credentials
    private Boolean resetConsecutiveLoginDenieds;           // Only applies to login credentials

    // Leaves the four primitive flags false and the three Boolean options null.
    public CredHolderStateResetDevActionParams()
    {
        this.setType(DevActionParamsType.CRED_HOLDER_STATE_RESET);
    }
    
    // A null holder gives an empty expression rather than one wrapping null, which by the
    // documented convention targets all holders. For example, passing null with resetUseCount true
    // asks to reset use counts for every holder.
    public CredHolderStateResetDevActionParams(@CheckForNull CredHolder credHolder, boolean resetDevsAndDates, boolean resetUseCount, 
            Boolean freeApbPass, boolean resetConsecutivePinErrors, boolean resetConsecutiveAccessDenieds, 
            Boolean resetConsecutiveLoginPasswordErrors, Boolean resetConsecutiveLoginDenieds)
    {
        this.setType(DevActionParamsType.CRED_HOLDER_STATE_RESET);
        // The ternary keeps null from being handed to the single-holder CredHolderExpression
        // constructor.
        this.credHolderExpression = (credHolder == null) ? new CredHolderExpression() : new CredHolderExpression(credHolder);
        this.resetDevsAndDates = resetDevsAndDates;
        this.resetUseCount = resetUseCount;
        this.freeApbPass = freeApbPass;
        this.resetConsecutivePinErrors = resetConsecutivePinErrors;
        this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
        this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
        this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
    }
    
    // Convenience form that sets all seven options to true. With a null holder it resets
    // everything for all holders, so a caller meaning one holder must pass a non-null value.
    public CredHolderStateResetDevActionParams(@CheckForNull CredHolder credHolder)
    {
        this.setType(DevActionParamsType.CRED_HOLDER_STATE_RESET);
        this.credHolderExpression = (credHolder == null) ? new CredHolderExpression() : new CredHolderExpression(credHolder);
        this.resetDevsAndDates = true;
        this.resetUseCount = true;
        this.freeApbPass = true;
        this.resetConsecutivePinErrors = true;
        this.resetConsecutiveAccessDenieds = true;
        this.resetConsecutiveLoginPasswordErrors = true;
        this.resetConsecutiveLoginDenieds = true;
    }
    
    // Set variant, marked @NonNull because, unlike the single-holder form, it does no null check
    // before building the expression.
    public CredHolderStateResetDevActionParams(@NonNull Set<CredHolder> credHolders, boolean resetDevsAndDates, boolean resetUseCount, 
            Boolean freeApbPass, boolean resetConsecutivePinErrors, boolean resetConsecutiveAccessDenieds, 
            Boolean resetConsecutiveLoginPasswordErrors, Boolean resetConsecutiveLoginDenieds)
    {
        this.setType(DevActionParamsType.CRED_HOLDER_STATE_RESET);
        // A null set reaches CredHolderExpression directly.
        this.credHolderExpression = new CredHolderExpression(credHolders);
        this.resetDevsAndDates = resetDevsAndDates;
        this.resetUseCount = resetUseCount;
        this.freeApbPass = freeApbPass;
        this.resetConsecutivePinErrors = resetConsecutivePinErrors;
        this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
        this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
        this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
    }
    
    // Same all-true defaults as the single-holder convenience constructor, applied to a set of
    // holders.
    public CredHolderStateResetDevActionParams(@NonNull Set<CredHolder> credHolders)
    {
        this.setType(DevActionParamsType.CRED_HOLDER_STATE_RESET);
        this.credHolderExpression = new CredHolderExpression(credHolders);
        this.resetDevsAndDates = true;
        this.resetUseCount = true;
        this.freeApbPass = true;
        this.resetConsecutivePinErrors = true;
        this.resetConsecutiveAccessDenieds = true;
        this.resetConsecutiveLoginPasswordErrors = true;
        this.resetConsecutiveLoginDenieds = true;
    }
    
    // Uses the given expression as is, with no null substitution, so a null argument leaves the
    // field null rather than meaning all holders.
    public CredHolderStateResetDevActionParams(CredHolderExpression credHolderExpression, boolean resetDevsAndDates, 
            boolean resetUseCount, Boolean freeApbPass, boolean resetConsecutivePinErrors, boolean resetConsecutiveAccessDenieds, 
            Boolean resetConsecutiveLoginPasswordErrors, Boolean resetConsecutiveLoginDenieds)
    {
        this.setType(DevActionParamsType.CRED_HOLDER_STATE_RESET);
        this.credHolderExpression = credHolderExpression;
        this.resetDevsAndDates = resetDevsAndDates;
        this.resetUseCount = resetUseCount;
        this.freeApbPass = freeApbPass;
        this.resetConsecutivePinErrors = resetConsecutivePinErrors;
        this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
        this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
        this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
    }
    
    // All-true variant over a supplied expression. As in the full expression constructor, a null
    // argument leaves the field null.
    public CredHolderStateResetDevActionParams(CredHolderExpression credHolderExpression)
    {
        this.setType(DevActionParamsType.CRED_HOLDER_STATE_RESET);
        this.credHolderExpression = credHolderExpression;
        this.resetDevsAndDates = true;
        this.resetUseCount = true;
        this.freeApbPass = true;
        this.resetConsecutivePinErrors = true;
        this.resetConsecutiveAccessDenieds = true;
        this.resetConsecutiveLoginPasswordErrors = true;
        this.resetConsecutiveLoginDenieds = true;
    }
    
    @ApiDocumentation("The expression which determines which CredHolders this applies to.  Generally a single CredHolder, or empty to mean all.")
    @Embedded
    public CredHolderExpression getCredHolderExpression()
    {
        return credHolderExpression;
    }

    // Accepts null, unlike the default field value, so readers should not assume the expression is
    // non-null.
    public void setCredHolderExpression(CredHolderExpression credHolderExpression)
    {
        this.credHolderExpression = credHolderExpression;
    }

    @ApiDocumentation("Reset last known devices and dates.")
    @XmlAttribute
    public boolean isResetDevsAndDates()
    {
        return resetDevsAndDates;
    }

    public void setResetDevsAndDates(boolean resetDevsAndDates)
    {
        this.resetDevsAndDates = resetDevsAndDates;
    }

    @ApiDocumentation("Reset use count.")
    @XmlAttribute
    public boolean isResetUseCount()
    {
        return resetUseCount;
    }

    public void setResetUseCount(boolean resetUseCount)
    {
        this.resetUseCount = resetUseCount;
    }

    @ApiDocumentation("Give the credential or credentials a free anti-passback (APB) pass.")
    @XmlAttribute
    public Boolean getFreeApbPass()
    {
        // Returns the boxed value directly, so a caller that unboxes it gets a
        // NullPointerException when it was never set.
        return freeApbPass;
    }

    public void setFreeApbPass(Boolean freeApbPass)
    {
        this.freeApbPass = freeApbPass;
    }

    @ApiDocumentation("Reset consecutive pin errors.")
    @XmlAttribute
    public boolean isResetConsecutivePinErrors()
    {
        return resetConsecutivePinErrors;
    }

    public void setResetConsecutivePinErrors(boolean resetConsecutivePinErrors)
    {
        this.resetConsecutivePinErrors = resetConsecutivePinErrors;
    }

    @ApiDocumentation("Reset consecutive access denieds.")
    @XmlAttribute
    public boolean isResetConsecutiveAccessDenieds()
    {
        return resetConsecutiveAccessDenieds;
    }

    public void setResetConsecutiveAccessDenieds(boolean resetConsecutiveAccessDenieds)
    {
        this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
    }

    @ApiDocumentation("Reset consecutive login password errors (applicable only to login credentials)")
    @XmlAttribute
    public Boolean getResetConsecutiveLoginPasswordErrors()
    {
        // Null after the no-arg constructor, so callers needing a boolean must check for null
        // before unboxing.
        return resetConsecutiveLoginPasswordErrors;
    }

    public void setResetConsecutiveLoginPasswordErrors(Boolean resetConsecutiveLoginPasswordErrors)
    {
        this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
    }

    @ApiDocumentation("Reset consecutive login denieds (applicable only to login credentials)")
    @XmlAttribute
    public Boolean getResetConsecutiveLoginDenieds()
    {
        return resetConsecutiveLoginDenieds;
    }

    public void setResetConsecutiveLoginDenieds(Boolean resetConsecutiveLoginDenieds)
    {
        this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        // Only CRED_HOLDER_STATE_RESET passes; a null type returns false.
        return type == DevActionParamsType.CRED_HOLDER_STATE_RESET;
    }
}
