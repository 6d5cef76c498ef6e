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
    val orange = Color(0xFFF08334)
    val orangeLink = Color(0xFFE2721F)
    val orangeDeep = Color(0xFFC85F10)

    val green = Color(0xFF3EAE60)
    val yellow = Color(0xFFF5B921)
    val blue = Color(0xFF2E9BE0)
    val purple = Color(0xFF9A8CD0)
    val grey = Color(0xFFB5B5B5)
    val red = Color(0xFFF0483C)
    val cyan = Color(0xFF17BECF)
    val brown = Color(0xFFC0873F)

    val brownMuted = Color(0xFFB98A4E)
    val brownDeep = Color(0xFF8A6A3D)

    val greenSoft = Color(0xFFEAF7EF)
    val orangeSoft = Color(0xFFFDF3E2)
    val redSoft = Color(0xFFFDECEA)
    val blueSoft = Color(0xFFEAF4FD)
    val purpleSoft = Color(0xFFF3F0FB)
    val yellowSoft = Color(0xFFFEF6E0)
    val yellowDeep = Color(0xFFE0A512)

    val toast = Color(0xFF2F2F2F)
}
