/*
 * Reasons a marked type can record; UNSPECIFIED is the annotation's default.
 */
package z9.obfuscation;

public enum NoObfuscateReason {
    REFLECTION(),
    SERIALIZATION(),
    JNA(),
    EXTERNAL(),
    ENTRYPOINT(),
    MULTIPLE(),
    UNSPECIFIED();
}
