/*
 * Names the credential data template used by the web service publisher, held as a many-to-one
 * reference from the embedding entity. When marshalled, the template passes through
 * CredDataTemplateRefAdapter, and the whole group is skipped under NO_PSIA.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredDataTemplate;
import z9.xml.CredDataTemplateRefAdapter;

@SerializationConditional(exclude="NO_PSIA")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name="SpCorePsiaWebServicePublisherConfig", namespace="minotro.com", propOrder={
    "credDataTemplate"
    })
public class SpCorePsiaWebServicePublisherConfig {
    // Null until set, so no template is chosen by default.
    private CredDataTemplate credDataTemplate;

    // With lazy fetching, the template may be a proxy that is loaded on first access, which needs
    // an open persistence context.
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value = CredDataTemplateRefAdapter.class)
    public CredDataTemplate getCredDataTemplate() {
        return credDataTemplate;
    }

    public void setCredDataTemplate(CredDataTemplate credDataTemplate) {
        this.credDataTemplate = credDataTemplate;
    }
}
