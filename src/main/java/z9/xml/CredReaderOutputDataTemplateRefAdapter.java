/*
 * Ties CredReaderOutputDataTemplate to CredReaderOutputDataTemplateRef for XML conversion by
 * passing both classes to BaseTypedRefAdapter, which does the work. Because the no-arg constructor
 * fixes the pair, the adapter can be created without any arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.CredReaderOutputDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredReaderOutputDataTemplateRefAdapter extends BaseTypedRefAdapter<CredReaderOutputDataTemplate, CredReaderOutputDataTemplateRef> {
  private static final Logger logger = LogManager.getLogger(CredReaderOutputDataTemplateRefAdapter.class);

  public CredReaderOutputDataTemplateRefAdapter() {
    super(CredReaderOutputDataTemplate.class, CredReaderOutputDataTemplateRef.class);
  }
}
