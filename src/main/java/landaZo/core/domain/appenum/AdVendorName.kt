/*
 * Ad vendors, each paired with its name string.
 */
package landaZo.core.domain.appenum

internal enum class AdVendorName(val value: String) {
    DFP("DFP"),
    ANIVIEW("aniview"),
    PUBMATIC("pubmatic");
}
