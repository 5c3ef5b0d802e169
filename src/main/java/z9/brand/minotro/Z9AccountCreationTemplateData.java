/*
 * Extends the default account creation by adding to its result. It finds the new Account in the
 * objects to insert, and may add a 26-bit Wiegand raw data format, a layout for it and the typical
 * disabled layouts. It then adds one incident policy for each licensed emergency feature. All new
 * objects are appended to result.toInsert after the default objects.
 */
package z9.brand.minotro;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

import z9.brand.DefaultAccountCreationTemplateData;
import z9.db.commondata.CommonDataFormats;
import z9.db.commondata.CommonDataLayouts;
import z9.db.commondata.CommonPolicies;
import z9.db.importexport.demodata.AccountCreationTemplateDataResult;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Color;
import z9.om.Node;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.evt.EvtCode;
import z9.om.policy.Policy;

@Obfuscate
public class Z9AccountCreationTemplateData extends DefaultAccountCreationTemplateData {

    public Z9AccountCreationTemplateData(final Long nodeId,
                                         final String language,
                                         final AccountCreationTemplateParams accountCreationTemplateParams) {
        super(nodeId, language, accountCreationTemplateParams);
    }

    @Override
    public AccountCreationTemplateDataResult generateData(final Session session,
                                                          final Node parentNode,
                                                          final Account parentOrTargetAccount) throws Exception {
        final AccountCreationTemplateDataResult result = super.generateData(session, parentNode, parentOrTargetAccount);

        // If the list holds more than one Account, the last one wins. If it holds none, creation
        // fails with a RuntimeException.
        Account account = null;
        for (final Object o : result.toInsert) {
            if (o instanceof Account) {
                account = (Account) o;
            }
        }
        if (account == null) {
            throw new RuntimeException("No Account");
        }

        // create standard cred data format and (disabled) standard layout if applicable
        if (shouldCreateStandardCredTemplate_CARD_PIN(account.getParent())) {
            final DataFormat df = CommonDataFormats._26_BIT_WIEGAND_RAW();
            final DataLayout dl = CommonDataLayouts.forDataFormat(df);
            df.setAccount(account);
            dl.setAccount(account);
            // The priority is one above the highest layout already in the list. For example,
            // existing priorities 0 and 3 give 4, and no layouts gives 0. The scan runs before df
            // and dl are added, so the new layout does not count itself.
            int nextPriority = 0;
            for (final Object o : result.toInsert) {
                if (o instanceof DataLayout) {
                    nextPriority = Math.max(nextPriority, ((DataLayout) o).getPriority() + 1);
                }
            }
            dl.setPriority(nextPriority);
            result.toInsert.add(df);
            result.toInsert.add(dl);
            // typicalCreatedDisabled gets the list after the new format and layout are added, so
            // it can see them.
            result.toInsert.addAll(CommonDataLayouts.typicalCreatedDisabled(account, result.toInsert));
        }

        // add incident policies for the licensed emergency features
        final List<EvtCode> incidentEvtCodes = new ArrayList<>();
        if (LicenseFacade.check(Quantifiable.EMERGENCY_UNLOCK, account.getParent())) {
            incidentEvtCodes.add(EvtCode.GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED);
        }
        if (LicenseFacade.check(Quantifiable.LOCKDOWN, account.getParent())) {
            incidentEvtCodes.add(EvtCode.GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED);
        }
        if (LicenseFacade.check(Quantifiable.DURESS, account.getParent())) {
            incidentEvtCodes.add(EvtCode.DURESS);
        }
        if (LicenseFacade.check(Quantifiable.CRED_LIFECYCLE_EMERGENCY, account.getParent())) {
            incidentEvtCodes.add(EvtCode.EMERGENCY_CRED);
        }
        for (final EvtCode evtCode : incidentEvtCodes) {
            // Every policy is built with the same arguments and color; only the event code
            // differs.
            final Policy p = CommonPolicies.EVT_INCIDENT(2, null, Color.parseHtmlColorString("#E95D5D"), null, evtCode);
            p.setAccount(account);
            result.toInsert.add(p);
        }

        return result;
    }
}
