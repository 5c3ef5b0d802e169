/*
 * Supplies default SpCore authentication settings to device-module configs, acting only on those
 * of type CONTROLLER_Z9_SPCORE. applyDefaults checks the type, casts through
 * ObjectModel.proxySafeCast, gives the target an empty SpCoreAuthenticationConfig if it has none,
 * and then delegates to SpCoreAuthenticationConfig.applyDefaults. The copy constructor and
 * equivalent follow the same null rules as DefaultControllerConfig.
 */
package z9.drivers.spcore.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;

@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name="DefaultSpCoreControllerDevModConfig", namespace="minotro.com", propOrder={ "authenticationConfig" })
public class DefaultSpCoreControllerDevModConfig
{
    // Non-null by default. A null value set through the setter makes applyDefaults skip
    // authentication entirely.
    private SpCoreAuthenticationConfig authenticationConfig  = new SpCoreAuthenticationConfig();

    public DefaultSpCoreControllerDevModConfig()
    { }

    public DefaultSpCoreControllerDevModConfig(@NonNull DefaultSpCoreControllerDevModConfig src)
    { this.authenticationConfig = src.getAuthenticationConfig() == null ? null : new SpCoreAuthenticationConfig(src.getAuthenticationConfig()); }

    @Embedded
    public SpCoreAuthenticationConfig getAuthenticationConfig()
    { return authenticationConfig; }

    public void setAuthenticationConfig(SpCoreAuthenticationConfig authenticationConfig)
    { this.authenticationConfig = authenticationConfig; }

    public void applyDefaults(@CheckForNull DevModConfig devModConfig)
    {
        if (devModConfig == null)
            return;

        // Other module types are left untouched. This check also guards the cast below, which
        // assumes an SpCore controller config.
        if (devModConfig.getType() != DevModConfigType.CONTROLLER_Z9_SPCORE)
            return;

        SpCoreControllerDevModConfig spCoreControllerDevModConfig = ObjectModel.proxySafeCast(devModConfig, SpCoreControllerDevModConfig.class);

        if( getAuthenticationConfig() != null )
        {
            // An empty target is created first so the authentication defaults always have an
            // object to land in.
            if( spCoreControllerDevModConfig.getAuthenticationConfig() == null )
                spCoreControllerDevModConfig.setAuthenticationConfig(new SpCoreAuthenticationConfig());

            getAuthenticationConfig().applyDefaults(spCoreControllerDevModConfig.getAuthenticationConfig());
        }
    }

    // Null handling: both null gives true, and exactly one null gives false. Otherwise the two
    // authentication configs are compared through SpCoreAuthenticationConfig.equivalent.
    public static boolean equivalent(@CheckForNull DefaultSpCoreControllerDevModConfig a,
                                     @CheckForNull DefaultSpCoreControllerDevModConfig b)
    {
        if (a == null && b == null)
            return true;
        else if (a == null || b == null)
            return false;

        if (!SpCoreAuthenticationConfig.equivalent(a.getAuthenticationConfig(), b.getAuthenticationConfig()))
            return false;

        return true;
    }
}
