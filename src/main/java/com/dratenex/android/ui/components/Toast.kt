/*
 * Shows a short message as white, bold, centered text on a rounded, full-width, accent-colored
 * strip.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.nunito

@Composable
fun DratenexToast(message: String, modifier: Modifier = Modifier) {
    // Order matters: clip comes before background so the fill takes the 16dp rounded shape, and
    // padding comes after background so the 16dp/13dp space lies inside the colored area; the
    // caller's modifiers apply first.
    Text(
        message,
        color = Color.White,
        style = nunito(FontWeight.Bold, 13f),
        textAlign = TextAlign.Center,
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Accent.toast).padding(horizontal = 16.dp, vertical = 13.dp),
    )
}
