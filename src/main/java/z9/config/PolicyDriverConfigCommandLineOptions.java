/*
 * Registers the policy driver's command-line options and applies the parsed values to the daemon
 * config. These cover mail server settings, up to ten extra mail key-value pairs, SMS provider
 * settings and the executor thread count. addOptions must run on the Options before parsing so
 * that applyCommandLine can find them. Each option is applied only when present, writing into the
 * existing PolicyDriverConfig sub-objects, so absent options leave the current values in place.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.om.KeyValuePair;
import z9.platform.DriverSpecificCommandLineOptions;
import z9.util.NullSafe;

public class PolicyDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    /**
     * Sets how many numbered pairs exist: with 10, the options run from pmkey0/pmvalue0 through
     * pmkey9/pmvalue9. Both methods loop over this value, so changing it changes the registered
     * options and the parsing together.
     */
    static final int MAX_MAIL_KEY_VALUE_PAIRS = 10;

    @Override
    public void addOptions(
            final @NonNull Options options)
    {
        addPolicyMailOptions(options);
        addPolicySmsOptions(options);
        options.addOption("policyNumExecutorThreads",        true,  "Policy Driver: number of executor threads");
    }

    /**
     * Options registered with false take no argument and act as flags, such as "pm"; all the
     * others expect one value.
     */
    public static void addPolicyMailOptions(Options options) {
        options.addOption("pm",                 false, "Policy Driver: Mail: enable email");
        options.addOption("pmserver",           true,  "Policy Driver: Mail: mail server");
        options.addOption("pmport",             true,  "Policy Driver: Mail: mail port");
        options.addOption("pmuser",             true,  "Policy Driver: Mail: username for mail server");
        options.addOption("pmpass",             true,  "Policy Driver: Mail: password for mail server");
        options.addOption("pmfrom",             true,  "Policy Driver: Mail: 'from' email address for sent mail");
        options.addOption("pmto",               true,  "Policy Driver: Mail: default 'to' email address for sent mail");
        options.addOption("pmtls",              true,  "Policy Driver: Mail: TLS: true/false");
        options.addOption("pmimplicittls",      true,  "Policy Driver: Mail: implicit TLS: true/false");
        
        for (int i = 0; i < MAX_MAIL_KEY_VALUE_PAIRS; i++) {
            options.addOption("pmkey"   + i, true, "Policy Driver: Mail: additional key-value pair key "   + i);
            options.addOption("pmvalue" + i, true, "Policy Driver: Mail: additional key-value pair value " + i);
        }
    }

    /**
     * smsProvider must be the exact name of an SmsProvider constant, because applyCommandLine
     * converts it with valueOf.
     */
    public static void addPolicySmsOptions(Options options) {
        options.addOption("smsEnabled",      false, "Policy Driver: SMS: enable SMS");
        options.addOption("smsProvider",     true,  "Policy Driver: SMS: provider, e.g. TWILIO");
        options.addOption("smsAccountSid",   true,  "Policy Driver: SMS: account SID");
        options.addOption("smsAuthToken",    true,  "Policy Driver: SMS: auth token");
        options.addOption("smsFrom",         true,  "Policy Driver: SMS: 'from' phone number to send from");
    }

    /**
     * Returns the first pair whose key equals the given one, compared with NullSafe.equals, or
     * null when none matches. The set is iterated directly, so it must not be null.
     */
    @CheckForNull
    static KeyValuePair findKeyValuePairByKey(
            final String key,
            final Set<KeyValuePair> keyValuePairs)
    {
        for (final KeyValuePair kvp : keyValuePairs)
            if (NullSafe.equals(kvp.getKeyStr(), key))
                return kvp;
        return null;
    }

    /**
     * Options are applied one after another, so a parse failure stops the run with the earlier
     * values already written. "pm" and "smsEnabled" can only turn features on.
     */
    @Override
    public void applyCommandLine(
            final @NonNull CommandLine cmd,
            final @NonNull Z9DaemonConfig config)
    {
        // Email--------------------------------------------------------------------------------------------------------

        if (cmd.hasOption("pm"))
            config.getPolicyDriverConfig().getMailServerConfig().setEnabled(true);
        if (cmd.hasOption("pmserver"))
            config.getPolicyDriverConfig().getMailServerConfig().setServer(cmd.getOptionValue("pmserver"));
        // A non-numeric value such as "abc" makes Integer.parseInt throw NumberFormatException.
        if (cmd.hasOption("pmport"))
            config.getPolicyDriverConfig().getMailServerConfig().setPort(Integer.parseInt(cmd.getOptionValue("pmport")));
        if (cmd.hasOption("pmuser"))
            config.getPolicyDriverConfig().getMailServerConfig().setUsername(cmd.getOptionValue("pmuser"));
        if (cmd.hasOption("pmpass"))
            config.getPolicyDriverConfig().getMailServerConfig().setPassword(cmd.getOptionValue("pmpass"));
        if (cmd.hasOption("pmfrom"))
            config.getPolicyDriverConfig().getMailServerConfig().setFrom(cmd.getOptionValue("pmfrom"));
        // This adds to the existing default recipients rather than replacing them.
        if (cmd.hasOption("pmto"))
            config.getPolicyDriverConfig().getMailServerConfig().getDefaultTo().add(cmd.getOptionValue("pmto"));
        // Boolean.parseBoolean gives true only for "true" in any case; any other text, such as
        // "yes", sets false.
        if (cmd.hasOption("pmtls"))
            config.getPolicyDriverConfig().getMailServerConfig().setTls(Boolean.parseBoolean(cmd.getOptionValue("pmtls")));
        if (cmd.hasOption("pmimplicittls"))
            config.getPolicyDriverConfig().getMailServerConfig().setImplicitTls(Boolean.parseBoolean(cmd.getOptionValue("pmimplicittls")));
        
        // A pair is used only when both pmkeyN and pmvalueN are given; a lone key or a lone value
        // is ignored.
        for (int i = 0; i < MAX_MAIL_KEY_VALUE_PAIRS; i++)
            if (cmd.hasOption("pmkey" + i) && cmd.hasOption("pmvalue" + i)) {
                final String key = cmd.getOptionValue("pmkey" + i);
                final String value = cmd.getOptionValue("pmvalue" + i);
                // The literal key "UNDEFINED" is skipped, so it never enters the pair set.
                if (!NullSafe.equals(key, "UNDEFINED")) {
                    // A key that is already present has its value replaced instead of gaining a
                    // second entry. For example, with (a, 1) stored, -pmkey3 a -pmvalue3 2 yields
                    // (a, 2), while a new key b is appended.
                    final KeyValuePair existingKvp = findKeyValuePairByKey(key, config.getPolicyDriverConfig().getMailServerConfig().getKeyValuePairs());
                    if (existingKvp != null)
                        existingKvp.setValueStr(value);
                    else
                        config.getPolicyDriverConfig().getMailServerConfig().getKeyValuePairs().add(new KeyValuePair(key, value));
                }
            }

        // SMS----------------------------------------------------------------------------------------------------------

        if (cmd.hasOption("smsEnabled"))
            config.getPolicyDriverConfig().getSmsProviderConfig().setEnabled(true);
        // valueOf is case-sensitive and throws IllegalArgumentException for a name that matches no
        // constant.
        if (cmd.hasOption("smsProvider"))
            config.getPolicyDriverConfig().getSmsProviderConfig().setProvider(SmsProvider.valueOf(cmd.getOptionValue("smsProvider")));
        if (cmd.hasOption("smsAccountSid"))
            config.getPolicyDriverConfig().getSmsProviderConfig().setAccountSid(cmd.getOptionValue("smsAccountSid"));
        if (cmd.hasOption("smsAuthToken"))
            config.getPolicyDriverConfig().getSmsProviderConfig().setAuthToken(cmd.getOptionValue("smsAuthToken"));
        if (cmd.hasOption("smsFrom"))
            config.getPolicyDriverConfig().getSmsProviderConfig().setFrom(cmd.getOptionValue("smsFrom"));

        // Other--------------------------------------------------------------------------------------------------------

        if (cmd.hasOption("policyNumExecutorThreads"))
            config.getPolicyDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("policyNumExecutorThreads")));
    }
}
