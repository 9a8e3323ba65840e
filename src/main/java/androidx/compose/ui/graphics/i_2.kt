/*
 * Converts color spaces between Compose and android.graphics on API 26 and later, in both
 * directions. Named spaces map one-to-one onto fixed counterparts; a above tests equality with the
 * Compose constants, and b matches the platform id against each Named ordinal. Other RGB spaces
 * are rebuilt field by field: a either copies parametric transfer values or wraps the transfer
 * functions, and b wraps the platform OETF and EOTF in g_2 and h_2. Both methods fall back to sRGB
 * for anything else, so neither returns null.
 */
package androidx.compose.ui.graphics

import android.graphics.ColorSpace
import android.os.Build
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.WhitePoint
import kotlin.jvm.JvmStatic

@RequiresApi(Build.VERSION_CODES.O)
object i_2 {

    // Converts a Compose color space to the platform one; unknown non-RGB spaces become sRGB.
    @JvmStatic
    @DoNotInline
    @RequiresApi(Build.VERSION_CODES.O)
    fun a(colorSpace: androidx.compose.ui.graphics.colorspace.ColorSpace): ColorSpace =
        when {
            // Named constants are tested before the generic Rgb case, so a space equal to one of
            // them gets the platform's shared instance instead of a rebuilt copy.
            colorSpace == ColorSpaces.Srgb -> ColorSpace.get(ColorSpace.Named.SRGB)
            colorSpace == ColorSpaces.Aces -> ColorSpace.get(ColorSpace.Named.ACES)
            colorSpace == ColorSpaces.Acescg -> ColorSpace.get(ColorSpace.Named.ACESCG)
            colorSpace == ColorSpaces.AdobeRgb -> ColorSpace.get(ColorSpace.Named.ADOBE_RGB)
            colorSpace == ColorSpaces.Bt2020 -> ColorSpace.get(ColorSpace.Named.BT2020)
            colorSpace == ColorSpaces.Bt709 -> ColorSpace.get(ColorSpace.Named.BT709)
            colorSpace == ColorSpaces.CieLab -> ColorSpace.get(ColorSpace.Named.CIE_LAB)
            colorSpace == ColorSpaces.CieXyz -> ColorSpace.get(ColorSpace.Named.CIE_XYZ)
            colorSpace == ColorSpaces.DciP3 -> ColorSpace.get(ColorSpace.Named.DCI_P3)
            colorSpace == ColorSpaces.DisplayP3 -> ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
            colorSpace == ColorSpaces.ExtendedSrgb -> ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB)
            colorSpace == ColorSpaces.LinearExtendedSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB)
            colorSpace == ColorSpaces.LinearSrgb -> ColorSpace.get(ColorSpace.Named.LINEAR_SRGB)
            colorSpace == ColorSpaces.Ntsc1953 -> ColorSpace.get(ColorSpace.Named.NTSC_1953)
            colorSpace == ColorSpaces.ProPhotoRgb -> ColorSpace.get(ColorSpace.Named.PRO_PHOTO_RGB)
            colorSpace == ColorSpaces.SmpteC -> ColorSpace.get(ColorSpace.Named.SMPTE_C)
            // A custom RGB space is rebuilt from its name, primaries and white point, with the
            // white point converted to XYZ values.
            colorSpace is Rgb -> {
                val xy = colorSpace.whitePoint.toXyz()
                val rgbTransferParameters = colorSpace.transferParameters
                // Compose parameters are copied in the order a, b, c, d, e, f, gamma, which is the
                // platform constructor's argument order.
                val transferParameters = rgbTransferParameters?.let {
                    ColorSpace.Rgb.TransferParameters(
                        it.a,
                        it.b,
                        it.c,
                        it.d,
                        it.e,
                        it.f,
                        it.gamma
                    )
                }

                // Without parametric values, the transfer functions are wrapped instead, and the
                // range of component 0 alone is passed as the range for the whole space.
                if (transferParameters == null) {
                    ColorSpace.Rgb(
                        colorSpace.name,
                        colorSpace.primaries,
                        xy,
                        e_2(colorSpace.oetf),
                        f_2(colorSpace.eotf),
                        colorSpace.getMinValue(0),
                        colorSpace.getMaxValue(0)
                    )
                } else {
                    // With parametric values, only name, primaries, white point and parameters are
                    // passed; no explicit range is given.
                    ColorSpace.Rgb(
                        colorSpace.name,
                        colorSpace.primaries,
                        xy,
                        transferParameters
                    )
                }
            }

            else -> ColorSpace.get(ColorSpace.Named.SRGB)
        }

    // Converts a platform color space to the Compose one; unknown non-RGB spaces become sRGB.
    @JvmStatic
    @DoNotInline
    @RequiresApi(Build.VERSION_CODES.O)
    fun b(colorSpace: ColorSpace): androidx.compose.ui.graphics.colorspace.ColorSpace =
        when (colorSpace.getId()) {
            // Matching relies on ids of named platform spaces equalling the ordinals of their
            // Named constants.
            ColorSpace.Named.SRGB.ordinal -> ColorSpaces.Srgb
            ColorSpace.Named.ACES.ordinal -> ColorSpaces.Aces
            ColorSpace.Named.ACESCG.ordinal -> ColorSpaces.Acescg
            ColorSpace.Named.ADOBE_RGB.ordinal -> ColorSpaces.AdobeRgb
            ColorSpace.Named.BT2020.ordinal -> ColorSpaces.Bt2020
            ColorSpace.Named.BT709.ordinal -> ColorSpaces.Bt709
            ColorSpace.Named.CIE_LAB.ordinal -> ColorSpaces.CieLab
            ColorSpace.Named.CIE_XYZ.ordinal -> ColorSpaces.CieXyz
            ColorSpace.Named.DCI_P3.ordinal -> ColorSpaces.DciP3
            ColorSpace.Named.DISPLAY_P3.ordinal -> ColorSpaces.DisplayP3
            ColorSpace.Named.EXTENDED_SRGB.ordinal -> ColorSpaces.ExtendedSrgb
            ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal -> ColorSpaces.LinearExtendedSrgb
            ColorSpace.Named.LINEAR_SRGB.ordinal -> ColorSpaces.LinearSrgb
            ColorSpace.Named.NTSC_1953.ordinal -> ColorSpaces.Ntsc1953
            ColorSpace.Named.PRO_PHOTO_RGB.ordinal -> ColorSpaces.ProPhotoRgb
            ColorSpace.Named.SMPTE_C.ordinal -> ColorSpaces.SmpteC
            else -> if (colorSpace is ColorSpace.Rgb) {
                val transfer = colorSpace.getTransferParameters()
                val xy =
                    if (colorSpace.getWhitePoint().size == 3) {
                        WhitePoint(
                            colorSpace.getWhitePoint()[0],
                            colorSpace.getWhitePoint()[1],
                            colorSpace.getWhitePoint()[2]
                        )
                    } else {
                        WhitePoint(
                            colorSpace.getWhitePoint()[0],
                            colorSpace.getWhitePoint()[1]
                        )
                    }
                val transferParameters = transfer?.let {
                    // Platform parameters put gamma (g) first when building the Compose
                    // parameters; a null set stays null.
                    TransferParameters(
                        it.g,
                        it.a,
                        it.b,
                        it.c,
                        it.d,
                        it.e,
                        it.f
                    )
                }
                // Keeps the platform transform and id, wraps the OETF in g_2 and the EOTF in h_2,
                // and takes the range from component 0 for every component.
                Rgb(
                    colorSpace.getName(),
                    colorSpace.getPrimaries(),
                    xy,
                    colorSpace.getTransform(),
                    g_2(colorSpace),
                    h_2(colorSpace),
                    colorSpace.getMinValue(0),
                    colorSpace.getMaxValue(0),
                    transferParameters,
                    colorSpace.getId()
                )
            } else {
                ColorSpaces.Srgb
            }
        }
}
