package com.dratenex.android.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Arguments are positional, so the order must match the DratenexColors constructor. The trailing
 * Boolean is false here and true in the dark set.
 */
val LightDratenexColors = DratenexColors(
    Color(0xFFEFEFEF),
    Color(0xFFFFFFFF),
    Color(0xFFFDF0DC),
    Color(0xFFE9C795),
    Color(0xFF2F2F2F),
    Color(0xFF8C8C8C),
    Color(0xFF6F6F6F),
    Color(0xFFA5A5A5),
    Color(0x12000000),
    Color(0x0F000000),
    Color(0xFFF4F4F4),
    Color(0xFFEDEDED),
    Color(0xFF9A9A9A),
    Color(0xFFF4F4F4),
    Color(0xFF6F6F6F),
    Color(0xFFE0E0E0),
    Color(0xFFD8D8D8),
    Color(0xB3FFFFFF),
    Color(0xFFE8E8E8),
    Color(0xFFE6E6E6),
    Color(0xFFF2F2F2),
    false,
)

/**
 * Must list the same slots in the same order as LightDratenexColors. A swapped position type-checks
 * but shows the wrong colour.
 */
val DarkDratenexColors = DratenexColors(
    Color(0xFF17181C),
    Color(0xFF212329),
    Color(0xFF241F1A),
    Color(0xFF4A3B28),
    Color(0xFFECECEC),
    Color(0xFF9A9AA2),
    Color(0xFF9A9AA2),
    Color(0xFF9A9AA2),
    Color(0x14FFFFFF),
    Color(0x14FFFFFF),
    Color(0xFF2C2F36),
    Color(0xFF2C2F36),
    Color(0xFF8B8D96),
    Color(0xFF2C2F36),
    Color(0xFFB6B8C0),
    Color(0xFF3A3D45),
    Color(0xFF3A3D45),
    Color(0x14FFFFFF),
    Color(0xFF2C2F36),
    Color(0xFF2B2D34),
    Color(0xFF33353D),
    true,
)

/**
 * Outside DratenexTheme this falls back to the light set. Being static, a new value recomposes the
 * whole subtree below the provider.
 */
val LocalDratenexColors = staticCompositionLocalOf { LightDratenexColors }
