package z9.om.cred.priv;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.util.NullSafe;

/**
 * Three tri-state flags, where null means unset, so a combine or apply can tell "no opinion" apart
 * from an explicit false.
 */
@ApiDocumentation("Modifiers to a Cred, CredHolder, or a PrivBinding for application access.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name = "AppAccessModifiers", namespace = "minotro.com", propOrder = {"timeoutExempt", "twoFactorRequired", "mobileAppClientAllowed"})
@SerializationOrder(propOrder = { "timeoutExempt", "twoFactorRequired", "mobileAppClientAllowed" })
public class AppAccessModifiers implements Serializable
{

    public AppAccessModifiers()
    {
    }

    // Copy constructor. A null source gives all-null modifiers. Only the three Boolean references
    // are copied, so later changes to either object don't affect the other.
    public AppAccessModifiers(@CheckForNull AppAccessModifiers other)
    {
        if (other != null)
        {
            apply(other);
        }
    }

    /**
     * Copies every non-null value of the given modifiers onto this one.
     *
     * @param other other
     */
    public void apply(@CheckForNull AppAccessModifiers other)
    {

        // A null source changes nothing. Null fields in the source also leave this object's values
        // in place, so apply can only set values, never clear them.
        if (other == null)
        {
            return;
        }

        if (other.timeoutExempt != null)
        {
            timeoutExempt = other.timeoutExempt;
        }

        if (other.twoFactorRequired != null)
        {
            twoFactorRequired = other.twoFactorRequired;
        }

        if (other.mobileAppClientAllowed != null)
        {
            mobileAppClientAllowed = other.mobileAppClientAllowed;
        }

    }

    /**
     * combine_Hierarchical.
     * <p>
     * Combines each value with {@link #combine_Hierarchical(Boolean, Boolean)}.  A null argument leaves
     * this unchanged.
     *
     * @param other other
     *
     * @see AppAccessModifiers#combine_LeastRestrictive(AppAccessModifiers[])
     */
    public void combine_Hierarchical(@CheckForNull AppAccessModifiers other)
    {

        // A null here leaves every value as is. combine_LeastRestrictive instead treats null as
        // empty modifiers, which can clear twoFactorRequired.
        if (other == null)
        {
            return;
        }

        timeoutExempt = combine_Hierarchical(timeoutExempt, other.timeoutExempt);
        twoFactorRequired = combine_Hierarchical(twoFactorRequired, other.twoFactorRequired);
        mobileAppClientAllowed = combine_Hierarchical(mobileAppClientAllowed, other.mobileAppClientAllowed);

    }

    /**
     * combine_Hierarchical.
     * <p>
     * An explicit true wins, then an explicit false, otherwise null.  For example,
     * <pre>
     *   TRUE * FALSE = TRUE
     *   NULL * FALSE = FALSE
     * </pre>
     *
     * @param a a
     * @param b b
     *
     * @return resultant
     *
     * @see #combine_LeastRestrictive_TrueFalseNull(Boolean, Boolean)
     */
    @SuppressWarnings({"RedundantIfStatement"})
    static Boolean combine_Hierarchical(Boolean a, Boolean b)
    {
        // Hierarchical combining uses the same true > false > null priority as the
        // least-restrictive rule for these flags. That makes the result independent of argument
        // order.
        return combine_LeastRestrictive_TrueFalseNull(a, b);
    }

    /**
     * combine_LeastRestrictive.
     * <p>
     * Only the least restrictive will win.  For timeoutExempt and mobileAppClientAllowed,
     * <pre>
     *   TRUE * FALSE = TRUE
     *   NULL * FALSE = FALSE
     * </pre>
     * twoFactorRequired stays set only if both sides set it, and is true only if both are true.
     * A null argument is treated as empty modifiers.
     *
     * @param other other
     *
     * @see AppAccessModifiers#combine_Hierarchical(AppAccessModifiers)
     */
    @SuppressWarnings({"ConstantConditions"})
    public void combine_LeastRestrictive(@CheckForNull AppAccessModifiers other)
    {

        // Null is replaced with empty modifiers rather than ignored. A null peer therefore nulls
        // twoFactorRequired, because that flag only survives when both sides set it.
        if (other == null)
        {
            other = new AppAccessModifiers();
        }

        timeoutExempt = combine_LeastRestrictive_TrueFalseNull(timeoutExempt, other.timeoutExempt);
        // twoFactorRequired is a restriction, so the least-restrictive result keeps it only where
        // every input requires it. For example, TRUE with TRUE gives TRUE, TRUE with FALSE gives
        // FALSE, and TRUE with NULL gives NULL.
        twoFactorRequired = combine_LeastRestrictive_NullFalseTrue(twoFactorRequired, other.twoFactorRequired);
        mobileAppClientAllowed = combine_LeastRestrictive_TrueFalseNull(mobileAppClientAllowed, other.mobileAppClientAllowed);

    }

    /**
     * combine_LeastRestrictive.
     * <p>
     * Starts from a copy of the first modifiers and combines the rest with
     * {@link #combine_LeastRestrictive(AppAccessModifiers)}.  No modifiers yield empty modifiers.
     *
     * @param modifiers modifiers
     *
     * @return AppAccessModifiers
     *
     * @see AppAccessModifiers#combine_Hierarchical(AppAccessModifiers)
     */
    public static AppAccessModifiers combine_LeastRestrictive(AppAccessModifiers... modifiers)
    {
        // Empty input yields all-null modifiers. A null array throws a NullPointerException on
        // length.
        if (modifiers.length == 0)
        {
            return new AppAccessModifiers();
        }

        // The first entry is copied, so none of the inputs is ever modified. A null first entry
        // starts from empty modifiers.
        AppAccessModifiers result = new AppAccessModifiers(modifiers[0]);

        for (int i = 1; i < modifiers.length; i++)
        {
            AppAccessModifiers other = modifiers[i];
            // A null entry after the first acts as empty modifiers, which clears twoFactorRequired
            // in the result.
            result.combine_LeastRestrictive(other);
        }

        return result;
    }

    /**
     * combine_LeastRestrictive.
     * <p>
     * Starts from a copy of the first modifiers and combines the rest with
     * {@link #combine_LeastRestrictive(AppAccessModifiers)}.  No modifiers yield empty modifiers.
     *
     * @param modifiers modifiers
     *
     * @return AppAccessModifiers
     *
     * @see AppAccessModifiers#combine_Hierarchical(AppAccessModifiers)
     */
    public static AppAccessModifiers combine_LeastRestrictive(List<AppAccessModifiers> modifiers)
    {
        // This is the List counterpart of the varargs overload and follows the same rules for
        // empty, null-first and null entries.
        if (modifiers.size() == 0)
        {
            return new AppAccessModifiers();
        }

        AppAccessModifiers result = new AppAccessModifiers(modifiers.get(0));

        for (int i = 1; i < modifiers.size(); i++)
        {
            AppAccessModifiers other = modifiers.get(i);
            result.combine_LeastRestrictive(other);
        }

        return result;
    }

    static Boolean combine_LeastRestrictive_NullFalseTrue(Boolean a, Boolean b)
    {

        // Any unset side makes the result unset. For example, TRUE with NULL gives NULL, not TRUE.
        if (a == null || b == null)
        {
            return null;
        }

        return a && b;
    }

    static Boolean combine_LeastRestrictive_TrueFalseNull(Boolean a, Boolean b)
    {

        // Priority is true, then false, then null, regardless of argument order. For example, NULL
        // with FALSE gives FALSE, and FALSE with TRUE gives TRUE.
        if (a != null && a)
        {
            return true;
        }

        if (b != null && b)
        {
            return true;
        }

        if (a != null && !a)
        {
            return false;
        }

        if (b != null && !b)
        {
            return false;
        }

        return null;
    }

    @SuppressWarnings({"SameParameterValue", "UnusedDeclaration"})
    static Integer combine_LeastRestrictive_LowToHigh(Integer a, Integer b)
    {

        // Either side unset gives unset. Otherwise the smaller value wins, for example 5 and 3
        // give 3.
        if (a == null || b == null)
        {
            return null;
        }

        return (a < b) ? a : b;
    }

    @ApiDocumentation("Timeout exempt.")
    @XmlAttribute
    public Boolean getTimeoutExempt()
    {
        return timeoutExempt;
    }

    public void setTimeoutExempt(Boolean value)
    {
        timeoutExempt = value;
    }

    @ApiDocumentation("2FA required.")
    @XmlAttribute
    public Boolean getTwoFactorRequired()
    {
        return twoFactorRequired;
    }

    public void setTwoFactorRequired(Boolean twoFactorRequired)
    {
        this.twoFactorRequired = twoFactorRequired;
    }

    @ApiDocumentation("Mobile App client access allowed.")
    @XmlAttribute
    public Boolean getMobileAppClientAllowed()
    {
        return mobileAppClientAllowed;
    }

    public void setMobileAppClientAllowed(Boolean mobileAppClientAllowed)
    {
        this.mobileAppClientAllowed = mobileAppClientAllowed;
    }

    /**
     * isEmpty.
     *
     * @return Returns true if all modifiers are null
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        return timeoutExempt == null && twoFactorRequired == null && mobileAppClientAllowed == null;
    }

    /**
     * equivalent.
     * <p>
     * Special case: If both are null or "empty", that is true.
     *
     * @param a a
     * @param b b
     *
     * @return boolean
     */
    public static boolean equivalent(@CheckForNull AppAccessModifiers a, @CheckForNull AppAccessModifiers b)
    {

        // A null and an all-null instance count as equal. Checking this first means the field
        // comparison below never sees a null argument.
        if ((a == null || a.isEmpty()) && (b == null || b.isEmpty()))
        {
            return true;
        }

        // When exactly one side is empty, the two are not equivalent.
        if ((a == null || a.isEmpty()) || (b == null || b.isEmpty()))
        {
            return false;
        }

        return (NullSafe.equals(a.getTimeoutExempt(), b.getTimeoutExempt())) &&
            (NullSafe.equals(a.getTwoFactorRequired(), b.getTwoFactorRequired())) &&
            (NullSafe.equals(a.getMobileAppClientAllowed(), b.getMobileAppClientAllowed()));

    }

    private Boolean timeoutExempt;
    private Boolean twoFactorRequired;
    private Boolean mobileAppClientAllowed;

}
