/*
 * Holds version numbers, credential type and bytes, and maximum entry counts.
 */
package z9.oss

data class InfoFile(
    val versionMajor: Int,
    val versionMinor: Int,
    val credentialType: Int,
    val credentialId: ByteArray,
    val maxEventEntries: Int,
    val maxBlocklistEntries: Int
)
