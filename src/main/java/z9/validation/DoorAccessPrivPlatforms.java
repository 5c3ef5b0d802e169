/*
 * Finds the account that owns a set of door access privilege elements and the device platforms
 * licensed to it. The two validators above call account and then accountLicensedPlatforms, so that
 * they can repeat a failed check against that account's own platforms.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import z9.license.LicenseFacade;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.dev.DevPlatform;

final class DoorAccessPrivPlatforms {
    private DoorAccessPrivPlatforms() { }

    @CheckForNull
    static Account account(@NonNull Set<DoorAccessPrivElement> value) {
        for (final DoorAccessPrivElement elm : value) {
            DoorAccessPriv doorAccessPriv = elm.getDoorAccessPriv();
            if (doorAccessPriv != null) {
                return doorAccessPriv.getAccount();
            }
        }
        return null;
    }

    @CheckForNull
    static Set<DevPlatform> accountLicensedPlatforms(@CheckForNull Account account) {
        if (account == null) {
            return null;
        }
        // The account's license contents are merged by LicenseFacade before the licensed platforms
        // are read.
        AccountLicense merged = LicenseFacade.mergeLicenseContentForAccount(account);
        if (merged != null &&
            !merged.getLicensedDevPlatforms().isEmpty()) {
            // The caller gets a new HashSet. A null merged license and an empty platform list both
            // produce null rather than an empty set.
            return new HashSet<>(merged.getLicensedDevPlatforms());
        }
        return null;
    }
}
