/*
 * Specialises BaseTypedRefAdapter for AppCredPrefs and AppCredPrefsRef; the constructor only
 * supplies the two classes, and no conversion logic is added here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ui.prefs.AppCredPrefs;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AppCredPrefsRefAdapter extends BaseTypedRefAdapter<AppCredPrefs,AppCredPrefsRef>
{
    private static final Logger logger=LogManager.getLogger(AppCredPrefsRefAdapter.class);

    public AppCredPrefsRefAdapter()
    {
        super(AppCredPrefs.class,AppCredPrefsRef.class);
    }

}
