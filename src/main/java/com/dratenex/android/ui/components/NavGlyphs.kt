/*
 * Bottom-bar icons, each 22dp and drawn in the given tint. Three are drawn on a Canvas, and one
 * comes from a drawable resource.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratenex.android.R

// Bottom-bar glyphs: a plain solid shape each, drawn in the tab's tint.

@Composable
internal fun ShelfGlyph(tint: Color) = Canvas(Modifier.size(22.dp)) {
    // A rounded square filling the canvas, with 3dp corners.
    drawRoundRect(tint, cornerRadius = CornerRadius(3.dp.toPx()))
}

@Composable
internal fun StatsGlyph(tint: Color) = Canvas(Modifier.size(22.dp)) {
    // A right triangle: from bottom-left up to top-right, down to bottom-right, then closed.
    drawPath(Path().apply { moveTo(0f, size.height); lineTo(size.width, 0f); lineTo(size.width, size.height); close() }, tint)
}

/**
 * The content description is null, so this icon gives no accessibility label.
 */
@Composable
internal fun FeedGlyph(tint: Color) = Icon(painterResource(R.drawable.ic_nav_events), null, Modifier.size(22.dp), tint)

/**
 * With no radius given, drawCircle fills the shorter side and is centred on the canvas.
 */
@Composable
internal fun GridGlyph(tint: Color) = Canvas(Modifier.size(22.dp)) { drawCircle(tint) }
