/*
 * Renders a single book's detail screen in Compose. A fixed header holds back and edit actions,
 * and below it a scrolling column holds cards for the cover and progress, the statistics, the
 * shelf status and rating, and an optional collapsible description. Everything shown is read from
 * the Book and BookStats passed in, and every action except expanding the description goes out
 * through a callback. The caller must therefore pass in a new Book before a chosen status, rating
 * or edit appears. The only local state is the description's expanded flag, which is keyed to the
 * book id.
 */
package com.dratenex.android.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import com.dratenex.android.R
import com.dratenex.android.model.Book
import com.dratenex.android.model.BookStats
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.ui.components.BookStatsCard
import com.dratenex.android.ui.components.DratenexChip
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.ProgressTrack
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import kotlin.collections.chunked

/**
 * Stateless entry point: onSetRating receives the tapped star index from 1 to 5, and onSetStatus
 * receives the tapped ShelfStatus entry, including the one already selected.
 */
@Composable
fun BookScreen(
    book: Book,
    stats: BookStats,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onOpenSheet: () -> Unit,
    onSetStatus: (ShelfStatus) -> Unit,
    onSetRating: (Int) -> Unit,
    onOpenComments: () -> Unit,
) {
    // Reading the composition-local palette here makes the whole screen recompose with new colors
    // whenever the provided palette changes.
    val c = LocalDratenexColors.current
    // Only the inner column scrolls, so the header stays pinned while the cards move under it.
    Column(Modifier.fillMaxSize().background(c.background)) {
        HeaderSurface(background = c.card) {
            Row(
                Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "←",
                    color = c.muted,
                    style = nunito(FontWeight.Normal, 22f),
                    modifier = Modifier.clickable(onClick = onBack),
                )
                // The weight takes all leftover width, which pushes the edit pill to the far end
                // of the row.
                Text(
                    "Книга",
                    color = c.text,
                    style = DratenexType.sectionTitle,
                    modifier = Modifier.weight(1f),
                )
                // Clip comes before background and clickable so both the fill and the touch ripple
                // follow the rounded shape. Padding comes after clickable, so the padded area also
                // accepts taps. A 17dp radius is half the 34dp height, which gives fully round
                // ends.
                Row(
                    Modifier
                        .height(34.dp)
                        .clip(RoundedCornerShape(17.dp))
                        .background(c.field)
                        .clickable(onClick = onEdit)
                        .padding(horizontal = 13.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painterResource(R.drawable.ic_pencil),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(c.muted),
                        modifier = Modifier.size(14.dp),
                    )
                    Text("Изменить", color = c.mutedStrong, style = nunito(FontWeight.Bold, 12.5f))
                }
            }
        }
        // The 90dp bottom padding sits inside the scrolled content, so it leaves empty space after
        // the last card once scrolled to the end.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 18.dp, top = 16.dp, end = 18.dp, bottom = 90.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            // Shadow is applied before clip so it is drawn with the same rounded shape but outside
            // the clipped region; the reverse order would cut it off.
            Column(
                Modifier
                    .fillMaxWidth()
                    .shadow(2.dp, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .background(c.card)
                    .padding(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                BookCover(
                    book.coverUrl,
                    Modifier.width(124.dp).height(184.dp),
                    9.dp,
                )
                Spacer(Modifier.height(13.dp))
                Text(
                    book.title,
                    color = c.text,
                    style = nunito(FontWeight.ExtraBold, 18f, 23.4.sp),
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    book.author,
                    color = Accent.orange,
                    style = DratenexType.caption,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(10.dp))
                // The spacer sits inside the condition, so a blank genre leaves no extra gap above
                // the page chip.
                if (book.genre.isNotBlank()) {
                    MetaChip(book.genre)
                    Spacer(Modifier.height(6.dp))
                }
                // The page chip is always shown, even when pages is zero.
                MetaChip("${book.pages} стр.")
                Spacer(Modifier.height(16.dp))
                // The bar and the percent label both use book.percent as given; nothing here
                // derives it from read and pages, so the two numbers are not checked against each
                // other.
                ProgressTrack(book.percent, heightDp = 8.dp)
                Spacer(Modifier.height(5.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Shows, for example, 120/300 on the left and the stored percent on the right.
                    Text(
                        "${book.read}/${book.pages}",
                        color = c.muted,
                        style = DratenexType.captionSmall.copy(fontWeight = FontWeight.Bold),
                    )
                    Text(
                        "${book.percent}%",
                        color = Accent.green,
                        style = DratenexType.captionSmall.copy(fontWeight = FontWeight.Bold),
                    )
                }
                Spacer(Modifier.height(14.dp))
                // A single button whose callback never changes; only its label depends on the
                // status. Read and Reading get their own labels, and every other status falls to
                // the start-reading label, so the caller must inspect the status to decide what
                // the opened sheet does.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(Accent.green)
                        .clickable(onClick = onOpenSheet),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        when (book.status) {
                            ShelfStatus.Read -> "Оставить рецензию"
                            ShelfStatus.Reading -> "Обновить прогресс"
                            else -> "Начать читать"
                        },
                        color = Color.White,
                        style = DratenexType.buttonMedium,
                    )
                }
            }
            // The stats card receives the comments callback, so opening comments is triggered from
            // inside that card.
            BookStatsCard(stats, onOpenComments)
            Column(
                Modifier
                    .fillMaxWidth()
                    .shadow(2.dp, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .background(c.card)
                    .padding(15.dp),
            ) {
                Text("Статус на полке", color = c.text, style = DratenexType.cardTitle)
                Spacer(Modifier.height(9.dp))
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Splits the status entries into rows of at most three, so five entries would
                    // give a row of three and a row of two. The rows follow the enum's declaration
                    // order.
                    ShelfStatus.entries.chunked(3).forEach { row ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            row.forEach { s ->
                                DratenexChip(s.label, book.status == s, s.color, onClick = { onSetStatus(s) })
                            }
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                Box(Modifier.fillMaxWidth().height(1.dp).background(c.lineSoft))
                Row(
                    Modifier.fillMaxWidth().padding(top = 13.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Моя оценка",
                        color = c.mutedStrong,
                        style = nunito(FontWeight.SemiBold, 13f),
                    )
                    // When readOnly is true the stars still draw the stored rating but ignore
                    // taps, because clickable is disabled rather than removed.
                    val readOnly = book.status != ShelfStatus.Read
                    Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.Top) {
                        (1..5).forEach { n ->
                            Text(
                                "★",
                                color = if (n <= book.rating) Accent.yellow else c.starEmpty,
                                style = nunito(FontWeight.Normal, 20f),
                                modifier = Modifier.clickable(enabled = !readOnly) { onSetRating(n) },
                            )
                        }
                    }
                }
                // Uses the same condition as readOnly, so the hint appears exactly when the stars
                // are disabled.
                if (book.status != ShelfStatus.Read) {
                    Text(
                        "Оценку можно поставить, когда книга прочитана",
                        color = c.mutedSoft,
                        style = nunito(FontWeight.SemiBold, 11.5f),
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
            }
            // Passing the book id lets the card reset its expanded state when a different book is
            // shown in the same place.
            if (book.description.isNotBlank()) DescriptionCard(book.description, book.id)
        }
    }
}

/**
 * A card that toggles between a title row only and the title plus the full description whenever
 * any part of it is tapped.
 */
@Composable
private fun DescriptionCard(description: String, id: Int) {
    val c = LocalDratenexColors.current
    // Collapses again whenever a different book is shown
    var open by remember(id) { mutableStateOf(false) }
    // Clickable precedes padding, so taps anywhere on the card toggle it. animateContentSize comes
    // last, so the height change from adding or removing the body is animated rather than jumping.
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(c.card)
            .clickable { open = !open }
            .padding(15.dp)
            .animateContentSize(),
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Text("Описание", color = c.text, style = DratenexType.cardTitle)
            // The chevron is rotated 90 degrees while open, pointing down, and drawn unrotated
            // while collapsed.
            Text(
                "›",
                color = c.muted,
                style = nunito(FontWeight.Normal, 20f),
                modifier = Modifier.rotate(if (open) 90f else 0f),
            )
        }
        // The body is only composed while open, so a collapsed card lays out just the title row.
        if (open) {
            Spacer(Modifier.height(10.dp))
            Text(description, color = c.mutedStrong, style = DratenexType.body)
        }
    }
}

/**
 * A small rounded label. wrapContentWidth sizes it to its text instead of the full width, which
 * lets the parent's horizontal centering place it in the middle of the card. Background is drawn
 * before padding, so the padding shows as colored space around the text.
 */
@Composable
private fun MetaChip(text: String) {
    val c = LocalDratenexColors.current
    Text(
        text,
        color = c.mutedStrong,
        style = nunito(FontWeight.SemiBold, 11f),
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(c.field)
            .padding(horizontal = 10.dp, vertical = 3.dp),
    )
}
