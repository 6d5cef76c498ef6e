/*
 * Renders a monthly reading calendar: a header with month arrows and a summary, a heat-map grid of
 * days, three stat tiles, and a card for the selected day. CalendarScreen reads everything from
 * ShelfState and sends user actions out only through the onShiftMonth, onSelectDay and onBack
 * callbacks, so a new month or selected day reaches the screen only as new state. MonthGrid works
 * out the grid shape from SimpleDate and passes each day's pages and level to DayCell.
 * levelBackground and levelInk turn a level into colors, and the cells and the legend share them.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.CalendarDayBook
import com.dratenex.android.model.CalendarDayDetail
import com.dratenex.android.model.CalendarMonth
import com.dratenex.android.model.SimpleDate
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.groupThousands
import com.dratenex.android.util.plural

/**
 * Width of every grid row. MonthGrid's row count and day index both divide or multiply by it, so
 * it must stay equal to the number of WEEKDAYS labels, one header label per column.
 */
private const val COLUMNS = 7
private val WEEKDAYS = listOf("пн", "вт", "ср", "чт", "пт", "сб", "вс")

@Composable
fun CalendarScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onShiftMonth: (Int) -> Unit,
    onSelectDay: (Int) -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Null while nothing is loaded or the calendar is empty; every use below checks for null, and
    // the body shows a placeholder instead of the grid.
    val month = state.calendar

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        HeaderSurface(colors.hero) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Moving back is always allowed; only the forward arrow depends on
                // state.canShiftMonthForward.
                MonthArrow(label = "‹", enabled = true, onClick = { onShiftMonth(-1) })
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "${month?.label ?: "…"} ${month?.year ?: ""}",
                        color = colors.text,
                        style = nunito(FontWeight.ExtraBold, 16f),
                    )
                    if (month != null) {
                        Text(
                            text = monthSummary(month),
                            color = colors.muted,
                            style = nunito(FontWeight.SemiBold, 11f),
                        )
                    }
                }
                MonthArrow(label = "›", enabled = state.canShiftMonthForward, onClick = { onShiftMonth(1) })
                // Same size and background as the enabled MonthArrow, so the close button matches
                // the arrows; a tap calls onBack.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.75f))
                        .clickable(onClick = onBack),
                    contentAlignment = Alignment.Center,
                ) { Text(text = "✕", color = Accent.brown, style = nunito(FontWeight.Normal, 13f)) }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, end = 16.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            // isLoadingCalendar only picks the placeholder text: the loading message while a fetch
            // runs, otherwise the empty-calendar message.
            if (month == null) {
                Text(
                    text = if (state.isLoadingCalendar) "Загружаем…" else "Календарь пока пуст.",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 40.dp),
                    color = colors.mutedSoft,
                    textAlign = TextAlign.Center,
                    style = nunito(FontWeight.SemiBold, 13f),
                )
            } else {
                MonthGrid(
                    month = month,
                    selectedDay = state.selectedCalendarDay,
                    onSelectDay = onSelectDay,
                )
                StatTiles(month)
                // The card appears as soon as a day is selected, even if state.calendarDay has not
                // arrived yet; DayCard handles the null detail.
                state.selectedCalendarDay?.let { day ->
                    DayCard(day = day, detail = state.calendarDay, month = month)
                }
            }
        }
    }
}

/**
 * Builds "pages · days" for the header. The page total goes through groupThousands. plural
 * receives the singular, few and many word forms in that order and picks one from the count.
 */
private fun monthSummary(month: CalendarMonth): String {
    val pages = "${month.totalPages.groupThousands()} ${plural(month.totalPages, "страница", "страницы", "страниц")}"
    val days = "${month.readingDays} ${plural(month.readingDays, "день", "дня", "дней")} с чтением"
    return "$pages · $days"
}

/**
 * A disabled arrow has a 0.35 background alpha instead of 0.75 and a half-transparent glyph, and
 * clickable(enabled = false) ignores taps.
 */
@Composable
private fun MonthArrow(label: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = if (enabled) 0.75f else 0.35f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (enabled) Accent.brownDeep else Accent.brown.copy(alpha = 0.5f),
            style = nunito(FontWeight.Normal, 19f),
        )
    }
}

@Composable
private fun MonthGrid(
    month: CalendarMonth,
    selectedDay: Int?,
    onSelectDay: (Int) -> Unit,
) {
    val colors = LocalDratenexColors.current
    // days is the month length. offset is how many empty cells come before day 1 in the first row;
    // offset 0 puts day 1 under the first weekday label.
    val days = SimpleDate.daysInMonth(month.year, month.month)
    val offset = SimpleDate.firstWeekdayIndex(month.year, month.month)
    // Integer ceiling of (offset + days) / 7. For example, offset 3 and 31 days give (3 + 31 + 6)
    // / 7 = 5 rows, while offset 6 and 31 days give 43 / 7 = 6 rows.
    val rows = (offset + days + COLUMNS - 1) / COLUMNS
    val today = SimpleDate.today()
    // Outside the current month, no cell is marked as today or future, so every day of a past or
    // later month is drawn with its level color.
    val isCurrentMonth = today.year == month.year && today.month == month.month

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(3.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .padding(horizontal = 12.dp, vertical = 13.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            WEEKDAYS.forEach { day ->
                Text(
                    text = day,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    color = colors.mutedSoft,
                    style = nunito(FontWeight.SemiBold, 10.5f),
                )
            }
        }
        Spacer(Modifier.height(7.dp))

        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            repeat(rows) { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    repeat(COLUMNS) { column ->
                        val day = row * COLUMNS + column - offset + 1
                        if (day in 1..days) {
                            val pages = month.pagesOn(day)
                            DayCell(
                                day = day,
                                pages = pages,
                                level = month.levelOn(day),
                                isToday = isCurrentMonth && day == today.day,
                                isFuture = isCurrentMonth && day > today.day,
                                isSelected = selectedDay == day,
                                onClick = { onSelectDay(day) },
                                modifier = Modifier.weight(1f),
                            )
                        } else {
                            // The blank spacer also takes weight 1f, so leading and trailing gaps
                            // keep each row at seven equal columns.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            Text("меньше", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 10.5f))
            // The legend draws levels 0..4 with the same levelBackground as the cells, so its
            // swatches match the grid exactly; level 0 uses the empty field color.
            Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                (0..4).forEach { level ->
                    Box(
                        modifier = Modifier
                            .size(14.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(levelBackground(level, colors.field)),
                    )
                }
            }
            Text("больше", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 10.5f))
            Spacer(Modifier.weight(1f))
            // The today hint appears only when the grid contains today's cell.
            if (isCurrentMonth) {
                Text("сегодня", color = Accent.orange, style = nunito(FontWeight.Bold, 10.5f))
            }
        }
    }
}

@Composable
private fun DayCell(
    day: Int,
    pages: Int,
    level: Int,
    isToday: Boolean,
    isFuture: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalDratenexColors.current
    val shape = RoundedCornerShape(9.dp)
    // Future days ignore their level and use the screen background, so they look blank next to the
    // days already passed.
    val base = if (isFuture) colors.background else levelBackground(level, colors.field)

    // The first matching branch wins. A future day is always muted, even when it is today's date
    // range edge or has pages. Today with no pages gets the accent color, and levels 3 and up get
    // white text on the stronger fills.
    val textColor = when {
        isFuture -> colors.starEmpty
        isToday && pages == 0 -> Accent.orange
        level >= 3 -> Color.White
        pages == 0 -> colors.tabInactive
        else -> colors.text
    }

    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(shape)
            .background(base)
            .then(
                when {
                    isSelected -> Modifier.border(2.dp, Accent.orange, shape)
                    isToday && pages == 0 -> Modifier.border(1.5.dp, Accent.orange, shape)
                    else -> Modifier
                },
            )
            .clickable(enabled = pages > 0, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            Text(
                text = day.toString(),
                color = textColor,
                style = nunito(if (pages > 0) FontWeight.Bold else FontWeight.SemiBold, 11f),
            )
            if (pages > 0) {
                Text(
                    text = "$pages",
                    color = if (level >= 3) Color.White else levelInk(level),
                    style = nunito(FontWeight.ExtraBold, 10f),
                )
            }
        }
    }
}

/**
 * Levels 1..4 get fixed fills. Any other value, including 0 and negatives, falls back to the
 * supplied empty color, which is colors.field for both cells and the legend.
 */
private fun levelBackground(level: Int, empty: Color): Color = when (level) {
    1 -> Accent.greenSoft
    2 -> Color(0xFFD6F0E0)
    3 -> Accent.green
    4 -> Color(0xFF2F8B4C)
    else -> empty
}

/**
 * Levels 2 and up use the same dark green as the level-4 fill, and levels 0 and 1 use
 * Accent.green. DayCell only calls this for levels below 3.
 */
private fun levelInk(level: Int): Color = if (level >= 2) Color(0xFF2F8B4C) else Accent.green

@Composable
private fun StatTiles(month: CalendarMonth) {
    // Three equal-width tiles. Only the best-day value goes through groupThousands; the average
    // and the streak use plain toString.
    Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
        StatTile(month.averagePages.toString(), "стр. в день", Accent.green, Modifier.weight(1f))
        StatTile(month.bestDayPages.groupThousands(), "лучший день", Accent.orange, Modifier.weight(1f))
        StatTile(month.longestStreak.toString(), "дней подряд", Accent.blue, Modifier.weight(1f))
    }
}

@Composable
private fun StatTile(value: String, label: String, color: Color, modifier: Modifier = Modifier) {
    val colors = LocalDratenexColors.current
    Column(
        modifier = modifier
            .shadow(2.dp, RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .background(colors.card)
            .padding(horizontal = 12.dp, vertical = 11.dp),
    ) {
        Text(text = value, color = color, style = nunito(FontWeight.ExtraBold, 20f, 20.sp))
        Text(
            text = label,
            modifier = Modifier.padding(top = 4.dp),
            color = colors.muted,
            style = nunito(FontWeight.SemiBold, 11f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun DayCard(day: Int, detail: CalendarDayDetail?, month: CalendarMonth) {
    val colors = LocalDratenexColors.current
    // Prefers the loaded detail's page count. Until the detail arrives, it uses the grid's own
    // count, so the heading shows a number right away.
    val totalPages = detail?.pages ?: month.pagesOn(day)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .padding(horizontal = 14.dp, vertical = 13.dp),
    ) {
        // Without a detail, the title is just the day number.
        val title = detail?.label ?: day.toString()
        Text(
            text = "$title — $totalPages ${plural(totalPages, "страница", "страницы", "страниц")}",
            color = colors.text,
            style = nunito(FontWeight.Bold, 13.5f),
        )
        Spacer(Modifier.height(10.dp))

        // A null detail shows the loading text in place of the book list; the heading above is
        // still drawn.
        if (detail == null) {
            Text("Загружаем…", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 12f))
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // One row per book in the order the detail provides; an empty list leaves only the
                // heading.
                detail.books.forEach { book -> DayBookRow(book) }
            }
        }
    }
}

@Composable
private fun DayBookRow(book: CalendarDayBook) {
    val colors = LocalDratenexColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The cover has a fixed 32×46dp size, so rows stay the same height whatever the image's
        // proportions.
        BookCover(url = book.coverUrl, modifier = Modifier.size(32.dp, 46.dp), radiusDp = 5.dp)
        Column(modifier = Modifier.weight(1f)) {
            // The title may wrap to two lines and the progress label is cut to one, with ellipses
            // in both cases.
            Text(
                text = book.title,
                color = colors.text,
                style = nunito(FontWeight.Bold, 12.5f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = book.progressLabel,
                color = colors.muted,
                style = nunito(FontWeight.SemiBold, 11f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
