/*
 * Holds how present the username-and-password credential component is, as a single embeddable
 * value that defaults to ABSENT, so a template built with the no-argument constructor declares the
 * component absent until told otherwise.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@z9.meta.annotations.ApiDocumentation("A CredComponentTemplate for UserWithEncryptedPass.")
@z9.meta.annotations.SerializationConditional(exclude = { "NO_WEB_APP_PUBLISHER" })
@Embeddable
@XmlType(name = "UserWithEncryptedPassTemplate", namespace = "minotro.com", propOrder = { "credComponentPresence" })
public class UserWithEncryptedPassTemplate implements CredComponentTemplate {

    /** Component presence */
    private CredComponentPresence credComponentPresence = CredComponentPresence.ABSENT;

    // No-argument constructor for the persistence and XML binding frameworks; presence stays
    // ABSENT.
    public UserWithEncryptedPassTemplate() {
    }

    // There is no null check here; only the NotNull and non-nullable column constraints on the
    // getter catch a null, at validation or persistence time.
    public UserWithEncryptedPassTemplate(CredComponentPresence credComponentPresence) {
        this.credComponentPresence = credComponentPresence;
    }

    @Override
    @z9.meta.annotations.ApiDocumentation("Component presence.")
    @javax.validation.constraints.NotNull
    @Column(nullable = false)
    @XmlAttribute
    public CredComponentPresence getCredComponentPresence() {
        return credComponentPresence;
    }

    @Override
    public void setCredComponentPresence(CredComponentPresence value) {
        credComponentPresence = value;
    }

}
