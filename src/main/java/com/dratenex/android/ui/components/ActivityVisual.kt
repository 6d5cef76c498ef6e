package com.dratenex.android.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/** How an activity event type is tinted + glyphed. A null [icon] makes the tile fall back to a
 * text glyph. */
data class ActivityVisual(val background: Color, val tint: Color, @DrawableRes val icon: Int?)
