package z9.db.importexport.demodata;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;

/**
 * Each template type pairs a factory with a DevCreationTemplateData subclass; the params it builds
 * are what the client edits and sends back.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public interface DevCreationTemplateDataFactory {
    /**
     * Translates a {@link DevCreationTemplateType} into {@link DevCreationTemplateParams},
     * which can be JSON serialized to and from the client to determine what parameters can be edited in a new device. 
     * 
     * @param type A DevCreationTemplateType enum
     * @return Properly configured DevCreationTemplateParams instance for the given DevCreationTemplateType
     */
    public DevCreationTemplateParams createDevCreationTemplateParams( DevCreationTemplateType type );
    
    /**
     * Creates a {@link DevCreationTemplateData} for the given {@link DevCreationTemplateParams}.
     * @param nodeId                     Target Node ID.
     * @param language                   The current language. This is either the user's language, or this could be the language of the device account.
     * @param devCreationTemplateParams  Parameter set, describing the options available when creating a {@link DevCreationTemplateType}.
     * @param dataLayouts                All instantiated {@link DataLayout} instances
     * @return                           New {@link DevCreationTemplateData} instance
     */
    public DevCreationTemplateData createTemplateData( final Long nodeId, final String language, @NonNull final DevCreationTemplateParams devCreationTemplateParams, final List<DataLayout> dataLayouts );
}
