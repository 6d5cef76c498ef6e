/*
 * Renders the book filter bottom sheet with sort choice, genre chips, a publication-year range and
 * a hide-on-shelf toggle, all drawn from the passed BookFilters snapshot. The sheet keeps no
 * filter state of its own. Each control reports a change through a callback, and the new values
 * appear when the caller recomposes it with updated filters. Two private helpers draw section
 * labels and a purely visual switch whose taps are handled by its parent row.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dratenex.android.model.BookFilters
import com.dratenex.android.model.BookSort
import com.dratenex.android.model.LibraryGenre
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural

import kotlin.math.roundToInt
import kotlin.ranges.IntRange

/** Number of genre chips shown inline in the sheet. */
private const val INLINE_GENRES = 5

/**
 * Every control reads from filters and writes through a callback, so nothing visibly changes until
 * the caller passes an updated BookFilters back. yearBounds sets the slider's extremes, and total
 * is the result count shown on the bottom button.
 */
@Composable
fun BookFiltersSheet(
    filters: BookFilters,
    genres: List<LibraryGenre>,
    yearBounds: IntRange,
    total: Int,
    onDismiss: () -> Unit,
    onSetSort: (BookSort) -> Unit,
    onToggleGenre: (Int) -> Unit,
    onSetYearRange: (Int, Int) -> Unit,
    onToggleHideOnShelf: () -> Unit,
    onClearAll: () -> Unit,
    onOpenGenres: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // With skipPartiallyExpanded set, the sheet opens straight to full height and has no
    // half-height resting stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss, sheetState = state,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = colors.card, scrimColor = Color.Black.copy(alpha = 0.45f),
        dragHandle = {
            Box(Modifier.padding(top = 16.dp, bottom = 14.dp).width(40.dp).height(4.dp)
                .clip(RoundedCornerShape(2.dp)).background(colors.track))
        },
    ) {
        // The content scrolls so the bottom button stays reachable on short screens.
        // navigationBarsPadding lifts it above the system navigation bar.
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, bottom = 22.dp),
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Фильтры", color = colors.text, style = DratenexType.sectionTitle)
                // Reset only calls onClearAll and leaves the sheet open, so the cleared values
                // show after the caller recomposes.
                Text("Сбросить всё", color = Accent.orange,
                    style = nunito(FontWeight.Bold, 12.5f),
                    modifier = Modifier.clickable(onClick = onClearAll))
            }

            SectionLabel("Сортировка", top = 16.dp)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp)) {
                // One pill per BookSort entry, in declaration order; a pill is highlighted only
                // when it equals filters.sort.
                for (s in BookSort.entries) {
                    FilterPill(s.label, selected = filters.sort == s, onClick = { onSetSort(s) })
                }
            }

            Row(Modifier.fillMaxWidth().padding(top = 18.dp, bottom = 8.dp),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Жанры", color = colors.mutedStrong, style = DratenexType.label)
                if (genres.isNotEmpty()) {
                    // The link shows the full genre count even though at most INLINE_GENRES chips
                    // appear inline. For example, 12 genres give "Все 12 →". It is hidden when the
                    // list is empty.
                    Text("Все ${genres.size} →", color = Accent.orange,
                        style = nunito(FontWeight.Bold, 11.5f),
                        modifier = Modifier.clickable(onClick = onOpenGenres))
                }
            }
            // Selected genres first, then the rest, capped at INLINE_GENRES.
            val selected = genres.filter { it.id in filters.genreIds }
            // Both filters keep the original list order within each group. For example, with
            // genres A…G and only F selected, the inline chips are F, A, B, C, D.
            val rest = genres.filter { it.id !in filters.genreIds }
            // If more than INLINE_GENRES genres are selected, the extra selected ones are not
            // shown here but remain in filters.genreIds.
            val showGenres = (selected + rest).take(INLINE_GENRES)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp)) {
                for (g in showGenres) {
                    // Toggling a chip changes filters.genreIds, so on the next recomposition a
                    // newly selected genre moves to the front of the row.
                    FilterPill(g.name, selected = g.id in filters.genreIds,
                        onClick = { onToggleGenre(g.id) }, accent = true)
                }
            }

            Row(Modifier.fillMaxWidth().padding(top = 18.dp, bottom = 4.dp),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Год издания", color = colors.mutedStrong, style = DratenexType.label)
                // The label shows the currently chosen range from filters, not yearBounds, which
                // are printed under the slider.
                Text("${filters.yearFrom} — ${filters.yearTo}", color = colors.text,
                    style = nunito(FontWeight.ExtraBold, 12.5f))
            }
            RangeSlider(
                value = filters.yearFrom.toFloat()..filters.yearTo.toFloat(),
                onValueChange = { r -> onSetYearRange(r.start.roundToInt(), r.endInclusive.roundToInt()) },
                valueRange = yearBounds.first.toFloat()..yearBounds.last.toFloat(),
                colors = SliderDefaults.colors(thumbColor = Accent.orange,
                    activeTrackColor = Accent.orange, inactiveTrackColor = colors.track))
            // These edge labels print the fixed yearBounds extremes, placed under the two ends of
            // the slider.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                Text(yearBounds.first.toString(), color = colors.mutedSoft,
                    style = nunito(FontWeight.SemiBold, 11f))
                Text(yearBounds.last.toString(), color = colors.mutedSoft,
                    style = nunito(FontWeight.SemiBold, 11f))
            }

            Box(Modifier.fillMaxWidth().padding(top = 18.dp).height(1.dp)
                .background(colors.lineSoft))
            // The whole row is the touch target. SheetSwitch has no click handler of its own, so a
            // tap on the switch also toggles through onToggleHideOnShelf.
            Row(Modifier.fillMaxWidth().clickable(onClick = onToggleHideOnShelf)
                .padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Скрыть книги с моей полки", color = colors.mutedStrong,
                    style = nunito(FontWeight.SemiBold, 13f))
                SheetSwitch(on = filters.hideOnShelf)
            }

            // The "show N books" button only dismisses the sheet, since filter changes were
            // already sent through the callbacks. The caller supplies the count, and booksPlural
            // words it.
            Box(Modifier.fillMaxWidth().height(52.dp)
                .clip(RoundedCornerShape(26.dp)).background(Accent.green)
                .clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center) {
                Text("Показать ${booksPlural(total)}", color = Color.White,
                    style = DratenexType.buttonLarge)
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String, top: Dp) {
    val colors = LocalDratenexColors.current
    Text(text, color = colors.mutedStrong, style = DratenexType.label,
        modifier = Modifier.padding(top = top, bottom = 8.dp))
}

@Composable
private fun SheetSwitch(on: Boolean) {
    val colors = LocalDratenexColors.current
    Box(Modifier.width(44.dp).height(26.dp).clip(RoundedCornerShape(13.dp))
        .background(if (on) Accent.green else colors.toggleTrackOff)
        .padding(horizontal = 3.dp),
        contentAlignment = if (on) Alignment.CenterEnd else Alignment.CenterStart) {
        Box(Modifier.size(20.dp).clip(CircleShape)
            .background(Color.White))
    }
}
