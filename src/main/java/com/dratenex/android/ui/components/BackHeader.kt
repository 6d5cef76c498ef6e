/*
 * Renders a top bar for secondary screens: a back arrow and a title in a row inside HeaderSurface
 * with the card color, followed by a 1 dp divider in the line color. The back arrow is the only
 * element that calls onBack.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun BackHeader(title: String, onBack: () -> Unit) {
    val colors = LocalDratenexColors.current
    HeaderSurface(colors.card) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, end = 18.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The click handler covers only the arrow glyph's text bounds, so tapping the title or
            // the empty part of the row does nothing.
            Text("←", modifier = Modifier.clickable(onClick = onBack), color = colors.muted, style = nunito(FontWeight.Normal, 22f))
            Text(title, color = colors.text, style = DratenexType.sectionTitle)
        }
    }
    // The divider is emitted after HeaderSurface rather than inside it, so the caller's layout
    // decides where it goes: in a Column it follows the bar, while in a Box it would overlap it.
    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))
}
