/*
 * Draws the statistics screen's card building blocks with Jetpack Compose, each reading its
 * palette from `LocalDratenexColors` at the point of composition. `StatsCard` supplies the shared
 * rounded, shadowed, padded surface, and `RankedCard` fills one with a title, bars and an optional
 * expand toggle, falling back to `EmptyNote` when it has no items. `Bar`, `BarLabels` and
 * `barFraction` work together for vertical charts: `barFraction` turns a value into a height
 * share, `Bar` draws it, and `BarLabels` spreads matching captions evenly below. For example,
 * `barFraction(1, 100)` gives 0.01, which is raised to 0.05, and a maximum of 0 also gives 0.05.
 */
package com.dratenex.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dratenex.android.model.LabeledCount
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

// Smallest fraction `barFraction` returns, so low values still show a visible stub.
internal const val BAR_MINIMUM = 0.05f

// How many entries a ranked card shows before it is expanded.
private const val RANKED_LIMIT = 4

val BAR_TRACK = 80.dp

/**
 * The top entries of `items` as labelled horizontal bars, sized against the
 * first entry. With `expandLabel` set, a toggle reveals the hidden rest.
 */
@Composable
fun RankedCard(
    title: String,
    items: List<LabeledCount>,
    barColors: List<Color>,
    emptyNote: String,
    cycleColors: Boolean = true,
    expandLabel: ((Int) -> String)? = null,
) {
    val colors = LocalDratenexColors.current
    // Keyed on `items`, so passing a different list starts the card collapsed again, while
    // recompositions with the same list keep the toggle state.
    var expanded by remember(items) { mutableStateOf(false) }
    // Counts the entries beyond the limit, for example 6 items gives 2 and 3 items gives 0 after
    // the clamp. The toggle text is built from this count.
    val hidden = (items.size - RANKED_LIMIT).coerceAtLeast(0)
    val visible = if (expanded) items else items.take(RANKED_LIMIT)
    // Bars are scaled against the first entry rather than a computed maximum. For books 20, 10 and
    // 5 the widths come out as 1.0, 0.5 and 0.25. The fallback of 1 only applies to an empty list,
    // and that case returns before any bar is drawn.
    val maximum = items.firstOrNull()?.books ?: 1
    StatsCard {
        Text(
            title,
            style = DratenexType.cardTitle,
            color = colors.text,
        )
        Spacer(Modifier.height(11.dp))
        if (items.isEmpty()) {
            EmptyNote(emptyNote)
            // Leaves only the content lambda, so the title still shows but the bars and the toggle
            // are skipped.
            return@StatsCard
        }
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            visible.forEachIndexed { index, item ->
                Column {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text(
                            item.label,
                            style = DratenexType.captionSmall,
                            color = colors.mutedStrong,
                        )
                        Text(
                            item.books.toString(),
                            style = DratenexType.captionSmall,
                            color = colors.mutedStrong,
                        )
                    }
                    Spacer(Modifier.height(4.dp))
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(7.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(colors.track),
                    ) {
                        // With 3 colours and cycling on, index 4 uses `barColors[1]` (4 % 3). With
                        // cycling off it clamps to the last colour, `barColors[2]`.
                        val barColor = if (cycleColors) {
                            barColors[index % barColors.size]
                        } else {
                            barColors[index.coerceAtMost(barColors.lastIndex)]
                        }
                        // The width fraction is taken from the track box, so the coloured part
                        // fills that share of the grey track.
                        Box(
                            Modifier
                                .fillMaxWidth(item.books.toFloat() / maximum)
                                .fillMaxHeight()
                                .background(barColor),
                        )
                    }
                }
            }
        }
        // The toggle appears only when a label builder is supplied and some entries are hidden.
        // Tapping it flips `expanded`, which switches `visible` between the first four items and
        // all of them.
        if (expandLabel != null && hidden > 0) {
            Spacer(Modifier.height(11.dp))
            // When expanded it shows a fixed literal; when collapsed it shows
            // `expandLabel(hidden)`, for example `expandLabel(2)`.
            Text(
                if (expanded) "\u0421\u0432\u0435\u0440\u043d\u0443\u0442\u044c" else expandLabel(hidden),
                modifier = Modifier.clickable { expanded = !expanded },
                style = DratenexType.captionSmall.copy(fontWeight = FontWeight.Bold),
                color = Accent.orange,
            )
        }
    }
}

/** A section card holding `content` on the standard padded card background. */
@Composable
fun StatsCard(
    elevation: Dp = 2.dp,
    content: @Composable () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Order matters here. `shadow` comes before `clip`, so the shadow is drawn around the shape
    // rather than cut off. `background` follows `clip`, so the colour stays inside the rounded
    // corners, and `padding` comes last, so the card colour also fills the padded margin.
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(elevation, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .padding(15.dp),
    ) { content() }
}

/** The card title row: the title followed by the `summary` content. */
@Composable
fun CardHeader(
    title: String,
    summary: @Composable () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        val colors = LocalDratenexColors.current
        // `weight(1f)` lets the title take all leftover width, which pushes `summary` to the row's
        // right end. With `Alignment.Bottom`, both sit on a shared bottom edge.
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = DratenexType.cardTitle,
            color = colors.text,
        )
        summary()
    }
}

/** A compact card showing a count above its label. */
@Composable
fun StatTile(
    label: String,
    value: Int,
    accent: Color,
    modifier: Modifier = Modifier,
) {
    val colors = LocalDratenexColors.current
    // Uses the same shadow, clip, background and padding order as `StatsCard`, with a smaller
    // radius and padding suited to tiles placed side by side.
    Column(
        modifier
            .shadow(2.dp, RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .background(colors.card)
            .padding(12.dp),
    ) {
        Text(
            "$value",
            style = DratenexType.statValue,
            color = accent,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            label,
            style = nunito(FontWeight.SemiBold, 11f),
            color = colors.muted,
        )
    }
}

/**
 * A single vertical bar whose height tracks `fraction` of the available track
 * height, rounded on the top corners.
 */
@Composable
fun Bar(
    fraction: Float,
    color: Color,
    modifier: Modifier = Modifier,
) = Box(
    modifier
        .fillMaxHeight(fraction)
        .clip(
            RoundedCornerShape(
                topStart = 5.dp,
                topEnd = 5.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp,
            ),
        )
        .background(color),
)

/**
 * A row of equal-width, centered labels under a bar-chart baseline.
 * `spacing` is the gap between neighbouring labels.
 */
@Composable
fun BarLabels(labels: List<String>, spacing: Dp = 7.dp) {
    val colors = LocalDratenexColors.current
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Every label gets `weight(1f)`, so n labels split the width into n equal slots separated
        // by `spacing`. They line up with bars laid out the same way.
        labels.forEach { label ->
            Text(
                label,
                modifier = Modifier.weight(1f),
                style = DratenexType.barLabel,
                textAlign = TextAlign.Center,
                color = colors.mutedSoft,
            )
        }
    }
}

/** How tall to draw a bar as a share of `maximum`, never below `BAR_MINIMUM`. */
fun barFraction(value: Int, maximum: Int): Float =
    if (maximum > 0) maxOf(value.toFloat() / maximum, BAR_MINIMUM) else BAR_MINIMUM

/** Muted note shown when a stats section has nothing yet. */
@Composable
fun EmptyNote(text: String) {
    val colors = LocalDratenexColors.current
    // Uses the softest muted colour, so an empty section reads as quieter than a card's real
    // entries.
    Text(
        text,
        style = DratenexType.captionSmall,
        color = colors.mutedSoft,
    )
}
