package z9.meta;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Represents the serialized form of data, as defined by a file extension in the filesystem.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public enum SerializedFormat
{
    XML,
    JSON,
    CSV,
    ENVIRONMENT_VARIABLE(),
    ;

    /**
     * Return the serialized format based on the provided file extension or default
     * if the file extension doesn't match.
     */
    public static SerializedFormat forFilename(String filename, SerializedFormat defaultResult)
    {
        // Matching is case-insensitive and needs a leading dot, so "data.JSON" gives JSON but
        // "datajson" gives the default. A null filename throws NullPointerException.
        for (SerializedFormat f : SerializedFormat.values())
        {
            // ENVIRONMENT_VARIABLE can only match a name ending in ".environment_variable".
            if (filename.toLowerCase().endsWith("." + f.toString().toLowerCase()))
            {
                return f;
            }
        }

        return defaultResult;
    }

}
