/*
 * Shows a modal bottom sheet where the user picks which event type groups to show. It keeps no
 * selection state of its own: the chosen groups arrive as `selected`, and every tap goes out
 * through a callback. A row tap calls onToggle, the header action calls onSelectAll, and a dismiss
 * or the bottom button calls onDismiss. The caller must update `selected` and recompose before any
 * checkbox changes. Rows follow EventTypeGroup.entries in declaration order, and each shows a
 * groupVisual tile, the group's label and a checkbox.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratenex.android.model.EventTypeGroup
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.ui.theme.LocalDratenexColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventFiltersSheet(
    selected: Set<EventTypeGroup>,
    onDismiss: () -> Unit,
    onToggle: (EventTypeGroup) -> Unit,
    onSelectAll: () -> Unit,
) {
    // Read once here; every colour in the sheet except the accent and scrim comes from this theme
    // value.
    val colors = LocalDratenexColors.current

    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
    // halfway. A scrim tap or a swipe down only calls onDismiss, so the caller has to drop the
    // sheet from composition to actually close it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.card,
        scrimColor = Color.Black.copy(alpha = 0.45f),
        dragHandle = {
            Box(
                Modifier
                    .padding(top = 16.dp, bottom = 14.dp)
                    .width(38.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colors.track)
            )
        },
    ) {
        // The scroll lets a long group list stay reachable on short screens. Because the insets
        // and padding come after verticalScroll, they sit inside the scrolled content, so the
        // bottom button scrolls clear of the navigation bar.
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(start = 18.dp, end = 18.dp, bottom = 20.dp),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Какие события показывать",
                    style = DratenexType.sectionTitle,
                    color = colors.text,
                )
                // The header action only reports the request; which groups end up selected is
                // decided by the caller through `selected`.
                Text(
                    "Все",
                    modifier = Modifier.clickable { onSelectAll() },
                    style = nunito(FontWeight.Bold, 12.5f),
                    color = Accent.orange,
                )
            }
            Spacer(Modifier.height(6.dp))

            // The index is used only to decide whether a divider follows the row.
            EventTypeGroup.entries.forEachIndexed { index, group ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onToggle(group) }
                        .padding(vertical = 11.dp),
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val visual = groupVisual(group, colors)
                    // Empty fallback glyph: the tile is used here only for its icon and colour.
                    ActivityTile(
                        visual = visual,
                        fallbackGlyph = "",
                        size = 32.dp,
                        iconSize = 16.dp,
                    )
                    Text(
                        group.label,
                        style = nunito(FontWeight.SemiBold, 13f),
                        color = colors.text,
                        modifier = Modifier.weight(1f),
                    )
                    // The checkbox gets only its checked state; taps anywhere on the row, the
                    // checkbox included, are handled by the row's clickable modifier.
                    DratenexCheckbox(checked = selected.contains(group))
                }
                // Dividers go only between rows: with three groups, dividers follow the first and
                // second rows but not the last.
                if (index != EventTypeGroup.entries.lastIndex) {
                    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
                }
            }

            Spacer(Modifier.height(16.dp))
            // This button does nothing but dismiss, with no separate confirm step, because each
            // toggle has already been reported through onToggle.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .background(Accent.green)
                    .clickable { onDismiss() },
                contentAlignment = Alignment.Center,
            ) {
                Text("Показать события", style = DratenexType.buttonLarge, color = Color.White)
            }
        }
    }
}
