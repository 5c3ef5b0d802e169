package z9.om.util;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Encrypts a string property at rest through {@link EncryptedFieldHelper}. The property holds the
 * plain value; only the column holds the encrypted form. A stored value that is not in the
 * encrypted form (written before encryption was in use) is read back unchanged and is encrypted
 * the next time the row is written.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Converter
public class EncryptedStringConverter implements AttributeConverter<String, String> {

    @Override
    public String convertToDatabaseColumn(final String attribute) {
        // Null stays null, and before initialization the column receives the plain value.
        return EncryptedFieldHelper.encrypt(attribute);
    }

    @Override
    public String convertToEntityAttribute(final String dbData) {
        // A value that cannot be decrypted comes back still encrypted instead of throwing.
        return EncryptedFieldHelper.decrypt(dbData);
    }
}
