/*
 * Supported PKOC credential number widths, each carrying its bit count.
 */
package z9.brand.pkoc

enum class PkocBitLength(val bits: Int) {
    BITS_64(64),
    BITS_75(75),
    BITS_128(128)
}
