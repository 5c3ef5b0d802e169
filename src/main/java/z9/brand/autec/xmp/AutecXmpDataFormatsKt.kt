/*
 * Shared tags for the two AUTEC XMP formats, and a switch that enables the hex one.
 */
package z9.brand.autec.xmp

const val AUTEC_XMP_BADGE14_DECIMAL_TAG = "AUTEC_XMP"

const val AUTEC_XMP_BADGE14_HEX_TAG = "AUTEC_XMP_BADGE14_HEX"

const val AUTEC_XMP_BADGE14_HEX_ENABLED = true
