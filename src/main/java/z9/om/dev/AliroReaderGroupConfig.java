/*
 * Binds an Aliro reader group to its identifier and to the encryption key it uses, as an
 * embeddable value stored in the owning entity's table. The identifier is checked only by bean
 * validation annotations. The key is a lazily fetched many-to-one reference marshalled through
 * EncryptionKeyRefRefAdapter, and both the XML and the custom serializer put the identifier first.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.validation.HexValid;
import z9.xml.EncryptionKeyRefRefAdapter;

/**
 * Aliro reader-group configuration: reader_group_identifier (32 lowercase hex chars
 * representing 16 bytes per Aliro spec section 6.2) and the EncryptionKeyRef to the
 * Reader pubkey (1:1) or Reader System Issuer CA pubkey (1:n) it is bound to.
 */
@ApiDocumentation( "Aliro reader-group configuration: reader_group_identifier (32 lowercase hex chars representing 16 bytes per Aliro spec section 6.2) and the EncryptionKeyRef to the Reader pubkey (1:1) or Reader System Issuer CA pubkey (1:n) it is bound to." )
@Embeddable
@XmlType( name = "AliroReaderGroupConfig", namespace = "minotro.com", propOrder = { "aliroIdentifier", "aliroEncryptionKeyRef" } )
@SerializationOrder( propOrder = { "aliroIdentifier", "aliroEncryptionKeyRef" } )
@SerializationConditional( exclude = "NO_ALIRO" )
public class AliroReaderGroupConfig
{
    // Expected to be exactly 32 hex characters, two per byte of the 16-byte identifier; the setter
    // accepts any string, and the checks run only when a Validator is applied.
    private String aliroIdentifier;
    private EncryptionKeyRef aliroEncryptionKeyRef;

    // Under standard Bean Validation, @Size passes a null value, so an unset identifier is not
    // rejected by the length rule.
    @ApiDocumentation( "reader_group_identifier per Aliro spec section 6.2: 16 bytes, stored as 32 hex chars." )
    @HexValid
    @Size( min = 32, max = 32 )
    @XmlAttribute
    @SerializationConditional( exclude = "NO_ALIRO" )
    public String getAliroIdentifier()
    {
        return this.aliroIdentifier;
    }

    public void setAliroIdentifier( String aliroIdentifier )
    {
        this.aliroIdentifier = aliroIdentifier;
    }

    // LAZY is a fetch hint, so the key may be loaded only on first access; this reference carries
    // no non-null constraint.
    @ApiDocumentation( "reader_group_identifier_key per Aliro spec section 6.2: Reader pubkey (1:1) or Reader System Issuer CA pubkey (1:n)." )
    @ManyToOne( fetch = FetchType.LAZY )
    @XmlJavaTypeAdapter( value = EncryptionKeyRefRefAdapter.class )
    @SerializationConditional( exclude = "NO_ALIRO" )
    public EncryptionKeyRef getAliroEncryptionKeyRef()
    {
        return this.aliroEncryptionKeyRef;
    }

    public void setAliroEncryptionKeyRef( EncryptionKeyRef aliroEncryptionKeyRef )
    {
        this.aliroEncryptionKeyRef = aliroEncryptionKeyRef;
    }
}
