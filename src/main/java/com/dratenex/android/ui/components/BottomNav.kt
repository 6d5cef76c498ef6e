/*
 * Draws a bottom tab bar with four equal-width tabs, each tied to one Destination, and tints the
 * tab matching the caller's current destination orange. BottomNav keeps no state: it compares each
 * tab with current and reports taps through onNavigate, so the highlight moves only when the
 * caller updates current. NavItem draws one tab and passes a single tint to both its glyph and its
 * label.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.Destination
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors

/**
 * The layout stacks a 1 dp divider, the 68 dp tab row and a system-bar inset spacer, all on the
 * card background.
 */
@Composable
fun BottomNav(
    current: Destination,
    onNavigate: (Destination) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalDratenexColors.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.card),
    ) {
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(68.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Weight 1f on every tab splits the row evenly after its 8 dp side padding; if current
            // matches none of these four destinations, no tab is highlighted.
            NavItem("Полка", current == Destination.Shelf, { onNavigate(Destination.Shelf) }, Modifier.weight(1f)) { tint -> ShelfGlyph(tint) }
            NavItem("Статистика", current == Destination.Stats, { onNavigate(Destination.Stats) }, Modifier.weight(1f)) { tint -> StatsGlyph(tint) }
            NavItem("Лента", current == Destination.Events, { onNavigate(Destination.Events) }, Modifier.weight(1f)) { tint -> FeedGlyph(tint) }
            NavItem("Ещё", current == Destination.More, { onNavigate(Destination.More) }, Modifier.weight(1f)) { tint -> GridGlyph(tint) }
        }
        // Keeps the bar clear of the system navigation bar
        Box(Modifier.navigationBarsPadding())
    }
}

/**
 * The whole column is the tap target, and the icon lambda gets the same tint as the label.
 */
@Composable
private fun NavItem(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: @Composable (tint: Color) -> Unit,
) {
    val colors = LocalDratenexColors.current
    val tint = if (selected) Accent.orange else colors.tabInactive
    Column(
        modifier = modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon(tint)
        Text(label, color = tint, style = DratenexType.navLabel)
    }
}
