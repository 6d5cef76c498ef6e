/*
 * Renders the reading-statistics screen for one selected period: a fixed header with the period's
 * totals and preset chips, above a scrolling column of cards built from a single PeriodStatistics.
 * Tapping a chip only reports the choice through onSetPeriod; the figures change when a new
 * ShelfState with updated statistics and period is recomposed in. Day buckets are folded by
 * groupBuckets into at most MAX_BARS groups, remembered per bucket list, and feed both per-period
 * bar charts. Format and gender shares pass (label, count, colour) triples to ShareBar and
 * ShareLegend, which must get the same list so bar segments and legend entries match.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.LabeledCount
import com.dratenex.android.model.PaceDay
import com.dratenex.android.model.PeriodBucket
import com.dratenex.android.model.PeriodStatistics
import com.dratenex.android.model.ShelfComposition
import com.dratenex.android.model.StatsPeriod
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.BAR_TRACK
import com.dratenex.android.ui.components.Bar
import com.dratenex.android.ui.components.BarLabels
import com.dratenex.android.ui.components.CardHeader
import com.dratenex.android.ui.components.EmptyNote
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.RankedCard
import com.dratenex.android.ui.components.StatTile
import com.dratenex.android.ui.components.StatsCard
import com.dratenex.android.ui.components.barFraction
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural
import com.dratenex.android.util.groupThousands
import com.dratenex.android.util.plural

import kotlin.math.ceil
import kotlin.math.roundToInt

/** Maximum parts an over-long period is folded into before drawing. */
private const val MAX_BARS = 7

// Weekday labels run Monday-first, in the order of `weekdayPages`.
private val WeekdayLabels = listOf("пн", "вт", "ср", "чт", "пт", "сб", "вс")

/**
 * Bar colours handed to RankedCard for the genre rows; the countries card passes its own palette
 * with cycleColors = false instead.
 */
private val GenreColors = listOf(Accent.orange, Accent.yellow, Accent.green, Accent.blue)

private val CountryColors = listOf(
    Color(0xFF2E9BE0),
    Color(0xFF5CB3EA),
    Color(0xFF8ECBF2),
    Color(0xFFB9DFF5),
)

/**
 * Base colour for non-latest, non-empty bars in the books chart; the last group and zero-valued
 * groups get other colours in BucketChartCard.
 */
private val BooksBarColor = Color(0xFFF5C69A)
private val PagesBarColor = Color(0xFFA8D8F5)
/**
 * Colour for every non-busiest, non-empty weekday bar; the busiest day is drawn in Accent.green.
 */
private val WeekdayBarColor = Color(0xFFC8E6D3)

/** Neutral swatch for audio and unknown-gender slices, matched to the current theme. */
private val unknownColor: Color
    /**
     * The getter is composable because it reads a CompositionLocal, so it can only be read during
     * composition, never from plain functions such as genderColor.
     */
    @Composable get() = Color(if (LocalDratenexColors.current.isDark) 0xFF3A3D45 else 0xFFE0E0E0)

@Composable
fun StatsScreen(
    state: ShelfState,
    onSetPeriod: (StatsPeriod) -> Unit,
) {
    // Theme palette for the current composition; the background fills the whole screen, header
    // included.
    val c = LocalDratenexColors.current
    // The header stays fixed; only the body below it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(c.background),
    ) {
        // Kept outside the scrolling modifier so the totals and period chips stay pinned while the
        // cards scroll.
        HeaderSurfaceStats(state, onSetPeriod)
        // The padding comes after verticalScroll, so the 18dp sides and the 90dp bottom gap belong
        // to the scrolled content and the gap scrolls into view after the last card.
        StatsBody(
            state.statistics,
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp)
                .padding(bottom = 90.dp),
        )
    }
}

@Composable
fun StatsBody(stats: PeriodStatistics, modifier: Modifier = Modifier) {
    // Regroups only when the bucket list changes, so both chart cards share one grouping per
    // recomposition; e.g. 30 buckets become 6 groups of up to 5 days.
    val groups = remember(stats.buckets) { groupBuckets(stats.buckets) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        // Shelf-wide counts come from composition, not from the period data the charts use.
        ShelfCounters(stats.composition)
        // Books chart: header total is the raw count, each bar is a group's summed books, and the
        // newest group is accented orange.
        BucketChartCard(
            "Прочитано книг",
            stats.booksFinished.toString(),
            Accent.orange, groups, { it.books }, BooksBarColor,
            Accent.orange, "За этот период нет прочитанных книг",
        )
        // Pages chart over the same groups; the header total uses groupThousands, as do the
        // per-bar labels inside the card.
        BucketChartCard(
            "Прочитано страниц",
            groupThousands(stats.pagesRead),
            Accent.blue, groups, { it.pages }, PagesBarColor,
            Accent.blue, "За этот период нет прочитанных страниц",
        )
        PaceCard(stats.pace)
        WeekdayCard(stats.weekdayPages, stats.totalWeekdayPages)
        FormatsCard(stats.composition)
        // Genres are reshaped into LabeledCount (name, books) so RankedCard can rank them like the
        // country counts.
        RankedCard(
            title = "Жанры за период",
            items = stats.genres.map { LabeledCount(it.name, it.books) },
            barColors = GenreColors,
            emptyNote = "За этот период нет прочитанных книг",
        )
        // The expand label passes the hidden count plus three noun forms to plural, which chooses
        // the form for that count.
        RankedCard(
            title = "Страны авторов",
            items = stats.countries,
            barColors = CountryColors,
            emptyNote = "Нет данных о странах авторов",
            cycleColors = false,
            expandLabel = { hidden -> "Показать все $hidden ${plural(hidden, "страну", "страны", "стран")}" },
        )
        GendersCard(stats.genders)
    }
}

@Composable
private fun HeaderSurfaceStats(state: ShelfState, onSetPeriod: (StatsPeriod) -> Unit) {
    val c = LocalDratenexColors.current
    // The hero surface colour comes from the theme; everything in the header is padded as one
    // block.
    HeaderSurface(c.hero) {
        Column(Modifier.padding(start = 18.dp, top = 6.dp, end = 18.dp, bottom = 10.dp)) {
            Text(
                text = "За период: ${state.period.label}",
                style = DratenexType.caption,
                color = Accent.brownMuted,
            )
            Spacer(Modifier.height(3.dp))
            // Only the book-count phrase from booksPlural is coloured orange; the page total
            // around it keeps the default text colour.
            Text(
                text = buildAnnotatedString {
                    append("Прочитано ")
                    withStyle(SpanStyle(color = Accent.orange)) {
                        append(booksPlural(state.statistics.booksFinished))
                    }
                    append(" и ${groupThousands(state.statistics.pagesRead)} страниц")
                },
                color = c.text,
                style = nunito(FontWeight.ExtraBold, 23f, lineHeight = 28.75f.sp),
            )
            Spacer(Modifier.height(14.dp))
            // The same chips can be reused elsewhere, since they take only the selected period and
            // a callback.
            StatsPeriodChips(state.period, onSetPeriod)
        }
    }
}

/** The horizontally scrolling period-preset chips rendered on the stats hero. */
@Composable
fun StatsPeriodChips(selected: StatsPeriod, onSelect: (StatsPeriod) -> Unit) {
    val c = LocalDratenexColors.current
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // One chip per StatsPeriod entry in declaration order; the selected one is found by
        // equality with the current period.
        StatsPeriod.entries.forEach { period ->
            val selectedChip = selected == period
            val bg = if (selectedChip) Accent.orange else c.periodChipBackground
            val fg = if (selectedChip) Color.White else Accent.brownDeep
            val weight = if (selectedChip) FontWeight.Bold else FontWeight.SemiBold
            // clip precedes background so the fill is rounded, and clickable precedes padding so
            // the padded area is part of the tap target.
            Text(
                text = period.label,
                style = nunito(weight, 11.5f),
                color = fg,
                modifier = Modifier
                    .clip(RoundedCornerShape(15.dp))
                    .background(bg)
                    .clickable { onSelect(period) }
                    .padding(horizontal = 12.dp, vertical = 5.dp),
            )
        }
    }
}

@Composable
private fun ShelfCounters(composition: ShelfComposition) {
    // Three rows of three tiles; weight(1f) gives each tile an equal third of its row minus the
    // 9dp gaps.
    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
            StatTile("прочитано", composition.read, Accent.green, Modifier.weight(1f))
            StatTile("в процессе", composition.reading, Accent.yellow, Modifier.weight(1f))
            StatTile("хочу", composition.want, Accent.blue, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
            StatTile("электронные", composition.electronic, Accent.red, Modifier.weight(1f))
            StatTile("бумажные", composition.paper, Accent.cyan, Modifier.weight(1f))
            StatTile("аудио", composition.audio, Accent.orange, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
            StatTile("на полке", composition.onShelf, Accent.green, Modifier.weight(1f))
            StatTile("продано", composition.sold, Accent.purple, Modifier.weight(1f))
            StatTile("купить", composition.wishlist, Accent.yellow, Modifier.weight(1f))
        }
    }
}

/**
 * A per-period chart card — a total in the header and a bar per bucket group below.
 * Reports one quantity per group, so books and pages each get their own card;
 * an empty period collapses the chart to a note naming the measure.
 */
@Composable
private fun BucketChartCard(
    title: String,
    total: String,
    totalAccent: Color,
    buckets: List<BucketGroup>,
    value: (BucketGroup) -> Int,
    barColor: Color,
    latestAccent: Color,
    emptyMessage: String,
) {
    val c = LocalDratenexColors.current
    // One value per group, picked by the caller's selector, so the same card draws books or pages.
    val values = buckets.map(value)
    // maxValue is 0 both for an empty group list and for all-zero values; either case shows the
    // empty note instead of bars.
    val maxValue = values.maxOrNull() ?: 0
    StatsCard {
        CardHeader(title) {
            Text(buildAnnotatedString {
                withStyle(SpanStyle(color = totalAccent, fontWeight = FontWeight.Bold)) { append(total) }
            }, style = DratenexType.caption, color = c.muted)
        }
        if (maxValue == 0) {
            Spacer(Modifier.height(11.dp))
            EmptyNote(emptyMessage)
        } else {
            Spacer(Modifier.height(13.dp))
            // Number row above the bars; it uses the same 7dp spacing and equal weights as the bar
            // row so each label sits over its bar.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.Top,
            ) {
                values.forEachIndexed { i, v ->
                    Text(
                        text = groupThousands(v),
                        modifier = Modifier.weight(1f),
                        style = DratenexType.barLabel.copy(fontWeight = FontWeight.ExtraBold),
                        color = when {
                            // The zero check comes first, so a newest group with a zero value is
                            // muted rather than accented.
                            v == 0 -> c.mutedSoft
                            i == values.lastIndex -> latestAccent
                            else -> c.muted
                        },
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            // Bars sit in a fixed BAR_TRACK-high row aligned to the bottom, so each bar grows
            // upward by barFraction of the tallest value.
            Row(
                modifier = Modifier.fillMaxWidth().height(BAR_TRACK),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                values.forEachIndexed { i, v ->
                    Bar(
                        fraction = barFraction(v, maxValue),
                        color = when {
                            v == 0 -> c.barEmpty
                            i == values.lastIndex -> latestAccent
                            else -> barColor
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            // Axis labels are the first dates of each group, one per bar.
            BarLabels(buckets.map { it.label })
        }
    }
}

/** Reading pace: a bar per day for pages read, with the average pages-per-day line. */
@Composable
private fun PaceCard(pace: List<PaceDay>) {
    val c = LocalDratenexColors.current
    // anyRead gates the canvas, which also guarantees pace is non-empty before slot width and
    // first()/last() are used.
    val anyRead = pace.any { it.pages > 0 }
    val maxPages = pace.maxOfOrNull { it.pages } ?: 0
    val maxAverage = pace.maxOfOrNull { it.average } ?: 0f
    // The shared vertical scale covers both the tallest bar and the highest average, rounded, and
    // never drops below 1 to avoid dividing by zero; e.g. max 40 pages and max average 52.6 give
    // scale 53.
    val scale = maxOf(maxPages, maxAverage.roundToInt(), 1)
    // Integer division over all days, zero days included; e.g. pages 10, 0, 25 give 35 / 3 = 11.
    val averagePerDay = if (pace.isNotEmpty()) pace.sumOf { it.pages } / pace.size else 0
    StatsCard(4.dp) {
        CardHeader("Темп чтения по дням") {
            Text(
                text = "в среднем $averagePerDay стр./день",
                style = DratenexType.caption,
                color = c.muted,
            )
        }
        if (anyRead) {
            Spacer(Modifier.height(14.dp))
            Canvas(modifier = Modifier.fillMaxWidth().height(96.dp)) {
                // Each day owns an equal horizontal slot; bars take 72% of it, centred, unless the
                // slot is 4px or narrower, where they fill it. E.g. 300px over 30 days gives 10px
                // slots and 7.2px bars inset 1.4px.
                val slot = size.width / pace.size
                val barWidth = if (slot > 4f) slot * 0.72f else slot
                // A value equal to scale reaches baseline height, leaving 2.5dp at the top, the
                // same as the line's stroke width, so the peak of the line is not cut off at the
                // canvas edge.
                val baseline = size.height - 2.5.dp.toPx()
                pace.forEachIndexed { i, day ->
                    if (day.pages == 0) return@forEachIndexed
                    // Height is measured up from the canvas bottom, proportional to pages over the
                    // shared scale.
                    val height = day.pages * baseline / scale
                    drawRect(
                        color = Accent.purple,
                        topLeft = Offset(i * slot + (slot - barWidth) / 2f, size.height - height),
                        size = Size(barWidth, height),
                    )
                }
                val line = Path()
                // The average line passes through the centre of every slot, starting with moveTo
                // on the first day and joining each later day with lineTo.
                pace.forEachIndexed { i, day ->
                    val x = i * slot + slot / 2f
                    val y = size.height - day.average * baseline / scale
                    if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
                }
                drawPath(
                    path = line,
                    color = Accent.green,
                    style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
            Spacer(Modifier.height(7.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Only the first and last dates are labelled, at the two ends of the chart.
                Text(shortDate(pace.first().date), style = DratenexType.barLabel, color = c.mutedSoft)
                Text(shortDate(pace.last().date), style = DratenexType.barLabel, color = c.mutedSoft)
            }
        } else {
            Spacer(Modifier.height(11.dp))
            EmptyNote("Нет данных о темпе чтения")
        }
    }
}

/** Pages per day of week: a bar per weekday, the busiest one highlighted. */
@Composable
private fun WeekdayCard(weekdayPages: List<Int>, totalPages: Int) {
    val c = LocalDratenexColors.current
    val maxValue = weekdayPages.maxOrNull() ?: 0
    // indexOf returns the first match, so on a tie the earliest weekday counts as busiest; for an
    // empty list it is -1, but the header text is only shown when maxValue > 0.
    val busiestIndex = weekdayPages.indexOf(maxValue)
    StatsCard {
        CardHeader("Распределение страниц по дням недели") {
            if (maxValue > 0) {
                Text(
                    "${groupThousands(maxValue)} стр. в ${WeekdayLabels[busiestIndex]}",
                    style = DratenexType.caption,
                    color = c.muted,
                )
            }
        }
        if (maxValue == 0) {
            Spacer(Modifier.height(11.dp))
            EmptyNote("Нет данных о распределении страниц")
        } else {
            Spacer(Modifier.height(13.dp))
            Row(
                modifier = Modifier.fillMaxWidth().height(BAR_TRACK),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Zero days keep their slot with barEmpty colour so the bars stay aligned with the
                // seven fixed labels.
                weekdayPages.forEachIndexed { i, v ->
                    Bar(
                        fraction = barFraction(v, maxValue),
                        color = when {
                            v == 0 -> c.barEmpty
                            i == busiestIndex -> Accent.green
                            else -> WeekdayBarColor
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            BarLabels(WeekdayLabels, spacing = 8.dp)
            Spacer(Modifier.height(8.dp))
            // The average divides by the seven labels with integer division; e.g. 100 total pages
            // show 14.
            Text(
                text = "Всего страниц за день недели, среднее ${totalPages / WeekdayLabels.size}",
                style = nunito(FontWeight.SemiBold, 11f),
                color = c.mutedSoft,
            )
        }
    }
}

/** Paper / electronic / audio share — a split bar with a legend. */
@Composable
private fun FormatsCard(composition: ShelfComposition) {
    StatsCard {
        Text(
            text = "Форматы",
            style = DratenexType.cardTitle,
            color = LocalDratenexColors.current.text,
        )
        Spacer(Modifier.height(11.dp))
        // The three formats always appear in this order; audio uses the theme's neutral swatch.
        val parts = listOf(
            Triple("Электронные", composition.electronic, Accent.red),
            Triple("Бумажные", composition.paper, Accent.cyan),
            Triple("Аудио", composition.audio, unknownColor),
        )
        // This card has no empty branch: with all counts zero ShareBar draws only its track, and
        // the legend lists each format with 0.
        ShareBar(parts)
        Spacer(Modifier.height(10.dp))
        ShareLegend(parts)
    }
}

/** Author gender share — a split bar with a legend, muted when unknown. */
@Composable
private fun GendersCard(genders: List<LabeledCount>) {
    StatsCard {
        Text(
            text = "Пол авторов",
            style = DratenexType.cardTitle,
            color = LocalDratenexColors.current.text,
        )
        Spacer(Modifier.height(11.dp))
        // The empty check uses the summed book counts, so a list of zero-count entries also shows
        // the note.
        val total = genders.sumOf { it.books }
        if (total == 0) {
            EmptyNote("Нет данных о поле авторов")
        } else {
            // genderColor is a plain function and cannot read the composable unknownColor, so the
            // colour is resolved here and passed in.
            val unknown = unknownColor
            // The label shown goes through genderLabel, while the colour is chosen from the raw
            // stored value.
            val parts = genders.map { Triple(genderLabel(it.label), it.books, genderColor(it.label, unknown)) }
            ShareBar(parts)
            Spacer(Modifier.height(10.dp))
            ShareLegend(parts)
        }
    }
}

/** A single segmented bar where each part is sized by its share of the total. */
@Composable
private fun ShareBar(parts: List<Triple<String, Int, Color>>) {
    val c = LocalDratenexColors.current
    // coerceAtLeast(1) keeps the weights finite when every part is zero.
    val total = parts.sumOf { it.second }.coerceAtLeast(1)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(c.track),
    ) {
        // Each non-zero part gets a weight equal to its share of the total, e.g. 3, 1 and 0 give
        // 0.75 and 0.25 with nothing for the zero; zero parts are skipped because weight must be
        // positive.
        parts.forEach { (_, value, color) ->
            if (value > 0) {
                // Segments fill the bar's height; any width not taken by segments shows the track
                // colour behind them.
                Box(Modifier.weight(value.toFloat() / total).fillMaxHeight().background(color))
            }
        }
    }
}

/** The coloured legend beneath a [ShareBar]: label and count per part. */
@Composable
private fun ShareLegend(parts: List<Triple<String, Int, Color>>) {
    val c = LocalDratenexColors.current
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        // The legend lists every part, including those with zero count that have no segment in the
        // bar.
        parts.forEach { (label, value, color) ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // RoundedCornerShape(50) rounds by 50 percent, making the 9dp swatch a circle.
                Box(Modifier.size(9.dp).clip(RoundedCornerShape(50)).background(color))
                Text(
                    text = "$label $value",
                    style = DratenexType.captionSmall,
                    color = c.mutedStrong,
                )
            }
        }
    }
}

/** Maps a stored gender value onto its plural display form. */
private fun genderLabel(rawLabel: String): String = when (rawLabel) {
    "Женщина" -> "Женщины"
    "Мужчина" -> "Мужчины"
    "Неизвестно" -> "Не указан"
    else -> rawLabel
}

/**
 * Only the two named values get their own colour; any other raw label, including the unknown one,
 * gets the neutral colour passed in.
 */
private fun genderColor(rawLabel: String, unknown: Color): Color = when (rawLabel) {
    "Мужчина" -> Accent.purple
    "Женщина" -> Accent.yellow
    else -> unknown
}

/**
 * Folds day buckets into at most [max] parts for a small chart, summing books
 * and pages per part. A short bucket list passes through one-to-one.
 */
private fun groupBuckets(buckets: List<PeriodBucket>, max: Int = MAX_BARS): List<BucketGroup> {
    // An empty list returns early; otherwise the chunk size below would be 0, and chunked(0)
    // throws.
    if (buckets.isEmpty()) return emptyList()
    // The chunk size is rounded up so no more than max parts are made; e.g. 7 buckets give size 1
    // and 7 parts, 8 give size 2 and 4 parts, 30 give size 5 and 6 parts. The last chunk may be
    // shorter.
    val size = ceil(buckets.size.toFloat() / max).toInt()
    return buckets.chunked(size).map { chunk ->
        BucketGroup(
            label = shortDate(chunk.first().date),
            books = chunk.sumOf { it.books },
            pages = chunk.sumOf { it.pages },
        )
    }
}

/** `yyyy-MM-dd` → `D.MM` for the x-axis. */
private fun shortDate(iso: String): String {
    // take(10) keeps only the date part of a longer timestamp; anything that does not split into
    // three pieces is returned unchanged.
    val parts = iso.take(10).split("-")
    if (parts.size != 3) return iso
    // Leading zeros are trimmed from the day only, so a day part "05" and month part "03" give
    // "5.03", while a day of "10" stays "10".
    return "${parts[2].trimStart('0')}.${parts[1]}"
}
