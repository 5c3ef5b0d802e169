/*
 * Binds BasicDataLayout to BasicDataLayoutRef for JAXB. A layout is written as its identifying
 * fields only and read back as a new BasicDataLayout that holds just those fields.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.datalayout.basic.BasicDataLayout;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class BasicDataLayoutRefAdapter extends BaseTypedRefAdapter<BasicDataLayout, BasicDataLayoutRef> {

    public BasicDataLayoutRefAdapter() {
        super(BasicDataLayout.class, BasicDataLayoutRef.class);
    }

    private static final Logger logger = LogManager.getLogger(BasicDataLayoutRefAdapter.class);
}
