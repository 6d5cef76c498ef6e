/*
 * Shows a modal bottom sheet for choosing one day of a given month. The sheet keeps no date state
 * of its own: year, month and selected come from the caller, and each tap is only reported back
 * through onShiftMonth, onPick, onClear or onDone, so the grid changes only when the caller
 * recomposes it with new values. The grid's size and the day number in each cell are computed from
 * SimpleDate.daysInMonth and SimpleDate.firstWeekdayIndex. The private MonthArrow and DayCell
 * composables draw the header arrows and the grid cells, and both take their colors from
 * LocalDratenexColors.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * The order of these labels must match the column numbering given by firstWeekdayIndex, because
 * column 0 of every grid row sits under the first label.
 */
private val WEEKDAYS = listOf("пн", "вт", "ср", "чт", "пт", "сб", "вс")
/**
 * This value is used both as the number of cells per row and as the divisor for the row count.
 */
private const val COLUMNS = 7

/**
 * Single-date picker sheet: a month grid with weekday headers; leading cells
 * are empty via `firstWeekdayIndex` (Monday-first). The grid renders only as
 * many rows as the month needs. Done and dismissing both call `onDone`.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerSheet(
    title: String,
    year: Int,
    month: Int,
    selected: SimpleDate?,
    onShiftMonth: (Int) -> Unit,
    onPick: (Int) -> Unit,
    onClear: () -> Unit,
    onDone: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // skipPartiallyExpanded makes the sheet open straight to full height, so the whole grid and
    // the buttons show without a half-open stop.
    val sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val daysInMonth = SimpleDate.daysInMonth(year, month)
    // The result is how many empty cells come before day 1 in the first row.
    val firstWeekday = SimpleDate.firstWeekdayIndex(year, month)

    ModalBottomSheet(
        onDismissRequest = onDone,
        sheetState = sheetState,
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
                    .background(colors.track),
            )
        },
    ) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(start = 20.dp, end = 20.dp, bottom = 22.dp)) {
            Text(
                title,
                color = colors.text,
                style = nunito(FontWeight.ExtraBold, 17f),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            // Header: prev · "Month Year" · next
            Row(
                Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MonthArrow("‹") { onShiftMonth(-1) }
                // Month is treated as 1-based here, so it indexes MONTHS at month - 1.
                Text("${SimpleDate.MONTHS[month - 1]} $year", color = colors.text, style = nunito(FontWeight.ExtraBold, 15f))
                MonthArrow("›") { onShiftMonth(1) }
            }
            // Weekday header row.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                WEEKDAYS.forEach { d ->
                    Text(
                        d,
                        color = colors.mutedSoft,
                        style = nunito(FontWeight.SemiBold, 10.5f),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            // The month grid: one row per week, seven equally weighted cells each.
            val rows = (firstWeekday + daysInMonth + COLUMNS - 1) / COLUMNS
            // Rows is the ceiling of (leading blanks + days) / 7. For example, 5 leading blanks
            // and 31 days give (5 + 31 + 6) / 7 = 6 rows, while 0 blanks and 28 days give 34 / 7 =
            // 4 rows.
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                for (row in 0 until rows) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                        for (col in 0 until COLUMNS) {
                            // This maps a cell to its day of the month by subtracting the leading
                            // blanks. With firstWeekday = 5, row 0 col 5 gives 0 + 5 - 5 + 1 = 1,
                            // and row 0 col 4 gives 0, which is out of range, so that cell becomes
                            // a spacer.
                            val day = row * COLUMNS + col - firstWeekday + 1
                            if (day in 1..daysInMonth) {
                                // Year and month are compared as well as day, so a date picked in
                                // another month is not highlighted on the same day number after
                                // onShiftMonth.
                                val isSelected = selected != null && selected.day == day &&
                                    selected.month == month && selected.year == year
                                // The weight is passed in from the Row scope, so that DayCell can
                                // stay a plain composable and still get one seventh of the row
                                // width.
                                DayCell(day, isSelected, { onPick(day) }, Modifier.weight(1f))
                            } else {
                                Spacer(Modifier.weight(1f)) // empty leading/trailing cell
                            }
                        }
                    }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Clear has no weight, so its width follows its text plus padding, and Done fills
                // the rest of the row.
                Box(
                    Modifier.height(48.dp).clip(RoundedCornerShape(24.dp))
                        .border(1.5.dp, colors.line, RoundedCornerShape(24.dp))
                        .clickable(onClick = onClear).padding(horizontal = 18.dp),
                    contentAlignment = Alignment.Center,
                ) { Text("Очистить", color = colors.mutedStrong, style = nunito(FontWeight.Bold, 14f)) }
                Box(
                    Modifier.weight(1f).height(48.dp).clip(RoundedCornerShape(24.dp))
                        .background(Accent.green).clickable(onClick = onDone),
                    contentAlignment = Alignment.Center,
                ) { Text("Готово", color = Color.White, style = nunito(FontWeight.Bold, 15f)) }
            }
        }
    }
}

/**
 * Draws a header arrow glyph. The clip comes before clickable, so the tap ripple is limited to a
 * circle.
 */
@Composable
private fun MonthArrow(glyph: String, onClick: () -> Unit) {
    val colors = LocalDratenexColors.current
    Text(
        glyph,
        color = colors.muted,
        style = nunito(FontWeight.Normal, 20f),
        modifier = Modifier.clip(CircleShape).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 4.dp),
    )
}

/**
 * Draws one day. It is filled with the accent color and uses bold white text when selected, and is
 * transparent otherwise.
 */
@Composable
private fun DayCell(day: Int, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = LocalDratenexColors.current
    // aspectRatio(1f) makes the cell's height equal to its weighted width, so CircleShape gives a
    // true circle whatever the screen width.
    Box(
        modifier
            .aspectRatio(1f)
            .clip(CircleShape)
            .background(if (selected) Accent.orange else Color.Transparent)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "$day",
            color = if (selected) Color.White else colors.text,
            style = nunito(if (selected) FontWeight.ExtraBold else FontWeight.SemiBold, 13f),
        )
    }
}
