/*
 * Defines the Nunito family from four bundled font resources and the nunito helper that
 * DratenexType uses to build its styles. If a style asks for a weight not listed here, Compose
 * picks the nearest registered weight.
 */
package com.dratenex.android.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.dratenex.android.R

/** Nunito family in the four weights the app uses. */
val Nunito = FontFamily(
    Font(R.font.nunito_regular, FontWeight.Normal),
    Font(R.font.nunito_semibold, FontWeight.SemiBold),
    Font(R.font.nunito_bold, FontWeight.Bold),
    Font(R.font.nunito_extrabold, FontWeight.ExtraBold)
)

/**
 * The size is a plain Float converted to sp here. Leaving lineHeight Unspecified lets the text use
 * the font's own spacing.
 */
fun nunito(weight: FontWeight, size: Float, lineHeight: TextUnit = TextUnit.Unspecified) =
    TextStyle(
        fontFamily = Nunito,
        fontWeight = weight,
        fontSize = size.sp,
        lineHeight = lineHeight
    )
