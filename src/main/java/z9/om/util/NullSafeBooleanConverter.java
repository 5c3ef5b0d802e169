package z9.om.util;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Maps a nullable boolean column onto a boolean property: a null read from the column becomes
 * false, so a primitive boolean property can be loaded from a row where the column is NULL, and a
 * null property value is written as false.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Converter
public class NullSafeBooleanConverter implements AttributeConverter<Boolean, Boolean> {

    @Override
    public Boolean convertToDatabaseColumn(final Boolean attribute) {
        // A null property is written as false, so this converter never sends NULL to the column.
        return attribute == null ? Boolean.FALSE : attribute;
    }

    @Override
    public Boolean convertToEntityAttribute(final Boolean dbData) {
        // Rows holding NULL load as false.
        return dbData == null ? Boolean.FALSE : dbData;
    }
}
