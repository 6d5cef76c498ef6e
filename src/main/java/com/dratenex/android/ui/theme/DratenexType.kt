/*
 * Holds the app's named text styles, each built by nunito from a weight and a size in sp, with an
 * explicit line height only where a third argument is given. Theme.kt maps five of these styles
 * (sectionTitle, cardTitle, fieldValue, body, buttonSmall) into Material Typography, so editing
 * them also changes Material components' text.
 */
package com.dratenex.android.ui.theme

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Named text styles used across the app (sizes in sp). */
object DratenexType {
    // Headings
    val statusBar        = nunito(FontWeight.Bold, 12f)
    /**
     * The line height is 1.25 times the size: 23 × 1.25 = 28.75 sp.
     */
    val heroTitle        = nunito(FontWeight.ExtraBold, 23f, 28.75.sp)
    val screenTitle      = nunito(FontWeight.ExtraBold, 21f)
    val sectionTitle     = nunito(FontWeight.ExtraBold, 18f)
    val userName         = nunito(FontWeight.ExtraBold, 20f)
    /**
     * The line height equals the size, a ratio of 1.0, so the large digits get no extra leading.
     */
    val pageCounter      = nunito(FontWeight.ExtraBold, 42f, 42.sp)
    val cardTitle        = nunito(FontWeight.Bold, 14f, 17.5.sp)
    /**
     * The line height is 1.3 times the size: 13.5 × 1.3 = 17.55 sp.
     */
    val eventTitle       = nunito(FontWeight.Bold, 13.5f, 17.55.sp)
    /**
     * As with pageCounter, the line height equals the size.
     */
    val statValue        = nunito(FontWeight.ExtraBold, 23f, 23.sp)

    // Labels / UI
    val label            = nunito(FontWeight.Bold, 12f)
    val labelCaps        = nunito(FontWeight.Bold, 11f)
    val tabActive        = nunito(FontWeight.Bold, 12.5f)
    val tabInactive      = nunito(FontWeight.SemiBold, 12.5f)
    val navLabel         = nunito(FontWeight.Bold, 10.5f)
    val menuRow          = nunito(FontWeight.SemiBold, 14f)
    val fieldValue       = nunito(FontWeight.SemiBold, 14f)

    // Body
    val body             = nunito(FontWeight.Normal, 13f, 18.85.sp)
    /**
     * This uses the same 1.45 ratio as body: 12 × 1.45 = 17.4 sp, and 13 × 1.45 = 18.85 sp.
     */
    val bodySmall        = nunito(FontWeight.Normal, 12f, 17.4.sp)
    val caption          = nunito(FontWeight.SemiBold, 12.5f)
    val captionSmall     = nunito(FontWeight.SemiBold, 11.5f)
    val author           = nunito(FontWeight.Normal, 11.5f)

    // Small UI text
    val chip             = nunito(FontWeight.SemiBold, 12f)
    val chipActive       = nunito(FontWeight.Bold, 12f)
    val progressLabel    = nunito(FontWeight.Bold, 11f)
    val barLabel         = nunito(FontWeight.SemiBold, 10f)

    // Buttons
    val buttonLarge      = nunito(FontWeight.ExtraBold, 16f)
    val buttonMedium     = nunito(FontWeight.Bold, 15f)
    val buttonSmall      = nunito(FontWeight.Bold, 14f)
}
