/*
 * Binds CredReaderDataTemplate to CredReaderDataTemplateRef for XML conversion by passing both
 * classes to BaseTypedRefAdapter, which does the work. The no-arg constructor fixes both classes,
 * so callers supply nothing.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.CredReaderDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredReaderDataTemplateRefAdapter extends BaseTypedRefAdapter<CredReaderDataTemplate, CredReaderDataTemplateRef> {
  private static final Logger logger = LogManager.getLogger(CredReaderDataTemplateRefAdapter.class);

  public CredReaderDataTemplateRefAdapter() {
    super(CredReaderDataTemplate.class, CredReaderDataTemplateRef.class);
  }
}
