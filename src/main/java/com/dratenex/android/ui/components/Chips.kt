/*
 * Three Compose filter widgets: a toggle chip with an icon, a label and an optional count badge; a
 * chip showing an active filter that removes itself when tapped; and a pill with text only.
 * FilterChip and FilterPill take their unselected colors from the LocalDratenexColors palette and
 * their selected colors from Accent. None of them stores any selection state. Taps go straight to
 * the caller's lambda, so the caller must pass the new selected value back in.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

@Composable
fun FilterChip(
    iconRes: Int,
    label: String,
    count: Int?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val c = LocalDratenexColors.current
    val bg = if (selected) Accent.orange else c.chipBackground
    // The icon tint and the label share fg, so they switch together: when selected, both are white
    // on orange.
    val fg = if (selected) Color.White else c.mutedStrong

    // Clip comes before background so the fill gets rounded corners. Clickable comes before
    // padding so taps on the padding also count.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 13.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            colorFilter = ColorFilter.tint(fg),
        )
        Text(label, style = nunito(if (selected) FontWeight.Bold else FontWeight.SemiBold, 12f), color = fg)
        // A null count hides the badge, but zero still shows "0". The badge stays white with
        // orange text whether or not the chip is selected.
        count?.let {
            Text(
                "$it",
                modifier = Modifier
                    .clip(RoundedCornerShape(9.dp))
                    .background(Color.White)
                    .padding(horizontal = 6.dp),
                style = nunito(FontWeight.ExtraBold, 10.5f),
                color = Accent.orange,
            )
        }
    }
}

@Composable
fun ActiveFilterChip(label: String, onRemove: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Accent.orangeSoft)
            .clickable(onClick = onRemove)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, style = nunito(FontWeight.Bold, 11.5f), color = Accent.brownDeep)
        Text("✕", style = nunito(FontWeight.Bold, 11.5f), color = Accent.brownDeep)
    }
}

@Composable
fun FilterPill(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    accent: Boolean = false,
) {
    val c = LocalDratenexColors.current
    // The combined branch must come first, or the plain selected branch would catch it. When not
    // selected, accent is ignored.
    val bg = when {
        selected && accent -> Accent.orangeSoft
        selected -> Accent.orange
        else -> c.chipBackground
    }
    val fg = when {
        selected && accent -> Accent.brownDeep
        selected -> Color.White
        else -> c.chipText
    }
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(15.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        style = nunito(if (selected) FontWeight.Bold else FontWeight.SemiBold, 12.5f),
        color = fg,
    )
}
