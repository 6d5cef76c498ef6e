/*
 * Fixed accent colors are kept as Compose Color constants on one singleton object, so every caller
 * shares the same instances whichever theme is active.
 */
package com.dratenex.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Palette di accenti, identica in tema chiaro e scuro (colori fissi, non
 * dinamici).
 */
object Accent {
    /**
     * Each literal is a 32-bit ARGB value whose leading FF byte makes the color fully opaque, so
     * none of these accents blend with what lies beneath.
     */
    val Orange = Color(0xFFF08334)
    val OrangeLink = Color(0xFFE2721F)
    val OrangeDeep = Color(0xFFC85F10)

    val Green = Color(0xFF3EAE60)
    val Yellow = Color(0xFFF5B921)
    val Blue = Color(0xFF2E9BE0)
    val Purple = Color(0xFF9A8CD0)
    val Grey = Color(0xFFB5B5B5)
    val Red = Color(0xFFF0483C)
    val Cyan = Color(0xFF17BECF)
    val Brown = Color(0xFFC0873F)

    val BrownMuted = Color(0xFFB98A4E)
    val BrownDeep = Color(0xFF8A6A3D)

    val GreenSoft = Color(0xFFEAF7EF)
    val OrangeSoft = Color(0xFFFDF3E2)
    val RedSoft = Color(0xFFFDECEA)
    val BlueSoft = Color(0xFFEAF4FD)
    val PurpleSoft = Color(0xFFF3F0FB)
    val YellowSoft = Color(0xFFFEF6E0)
    val YellowDeep = Color(0xFFE0A512)

    val Toast = Color(0xFF2F2F2F)
}
