package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

// Part of the reading screen file: a full-width action button and the card container
// that the reading screen's cards are drawn in.
@Composable
private fun WideButton(text: String, containerColor: Color, contentColor: Color, enabled: Boolean, onClick: () -> Unit) =
    Box(
        Modifier
            .fillMaxWidth().height(46.dp).clip(RoundedCornerShape(23.dp))
            .background(if (enabled) containerColor else containerColor.copy(alpha = 0.5f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Text(text, color = contentColor, style = nunito(FontWeight.Bold, 14.5f)) }

/**
 * Card container for the reading screen. The click handler is attached only when onClick is
 * non-null, so a card without one gets no ripple or click semantics.
 */
@Composable
private fun ReadingCardBox(
    elevation: androidx.compose.ui.unit.Dp = 2.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val c = LocalDratenexColors.current
    // Modifier order matters here. The shadow comes before clip so it is drawn outside the rounded
    // outline and is not clipped away. The background and click ripple follow clip, so both stay
    // inside the 16dp corners. The padding comes last, so it insets the content without shrinking
    // the clickable area.
    Column(
        Modifier
            .fillMaxWidth().shadow(elevation, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp)).background(c.card)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(13.dp)
    ) { content() }
}
