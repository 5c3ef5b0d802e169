/*
 * Turns off the default global account license and reports no global admin license by returning
 * null.
 */
package z9.brand.zkc5_cloud;

import z9.license.DefaultCloudLicenseHandler;
import z9.om.AccountLicense;

public class ZKC5LicenseHandler_Cloud extends DefaultCloudLicenseHandler {

    @Override
    public boolean useDefaultGlobalAccountLicense() {
        return false;
    }

    @Override
    public AccountLicense defaultGlobalAdminAccountLicense() {
        return null; //no global access
    }
}
