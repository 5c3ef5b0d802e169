/*
 * Pairs a blocked credential's identifier bytes with the time its block expires.
 */
package z9.oss

data class BlocklistEntry(val credentialId: ByteArray, val expiryTime: DateTime)
