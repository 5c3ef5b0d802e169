/*
 * Checks that JsonServletCore.toPermissionCheckableAccount gives the Account a parent carrying the
 * ref's parent unid, 3, not its own unid, 7.
 */
package z9.webapp.servlets.jsonapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import z9.om.Account;
import z9.om.evt.EvtAccountRef;

class JsonServletCoreTest {

    @Test
    void aPermissionCheckableAccountKeepsItsParent() {
        EvtAccountRef ref = new EvtAccountRef();
        ref.setUnid(7);
        ref.setParentUnid(3);
        Account account = JsonServletCore.toPermissionCheckableAccount(ref);
        assertEquals(3, account.getParent().getUnid());
    }
}
