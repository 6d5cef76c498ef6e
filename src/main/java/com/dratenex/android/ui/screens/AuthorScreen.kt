/*
 * Renders an author page: a hero with the author's card and description, a two-tab bar, and a lazy
 * list showing either the author's books or their series groups. All state comes in through
 * AuthorForm, and every user action goes back out through the callbacks, so the screen only draws
 * and reports. AuthorScreen owns the list scroll state and watches it to request more books as the
 * user nears the end. The hero, tab labels, series cards and message rows are split into private
 * or internal composables that read the theme colors from LocalDratenexColors.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.AuthorSeries
import com.dratenex.android.model.AuthorTab
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.ui.AuthorForm
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.LibraryBookRow
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import com.dratenex.android.util.booksPlural

/**
 * Collapsed description height in lines; expanding lifts the limit to Int.MAX_VALUE.
 */
private const val DESCRIPTION_LINES = 3
/**
 * How many items from the end the last visible item may be before another page is requested.
 */
private const val PREFETCH_DISTANCE = 5
/**
 * Books a collapsed series card shows before the "more" control.
 */
private const val SERIES_PREVIEW = 3
/**
 * Extra space after the last list item so it can scroll clear of the bottom edge.
 */
private val AuthorBottomPadding = 90.dp

// Author page: hero (back link, photo + name + country + counters +
// description), a Books / Series tab bar, and either the paginated
// books or the series groups.
@Composable
fun AuthorScreen(
    form: AuthorForm,
    onBack: () -> Unit,
    onSelectTab: (AuthorTab) -> Unit,
    onToggleDescription: () -> Unit,
    onToggleSeries: (Int) -> Unit,
    onLoadMore: () -> Unit,
    onAdd: (LibraryBook) -> Unit,
    onOpenBook: (LibraryBook) -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Hoisted so the near-end check can read layout info; one state serves both tabs, so the
    // scroll position is shared across them.
    val listState = rememberLazyListState()
    // True once the last visible item is within PREFETCH_DISTANCE of the end.
    val nearEnd = remember {
        derivedStateOf {
            // With no visible items the index defaults to 0.
            val lastIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: 20 items, last visible index 15, 15 >= 20 - 5 is true. An empty list gives
            // 0 >= -5, also true, so an empty or message-only list counts as near the end at once.
            lastIndex >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    // Keyed on the tab so switching tabs restarts collection and re-delivers the current near-end
    // value, and on the number of books, so a page that still leaves the list near its end asks
    // for the next one. It runs on both tabs, not only Books.
    LaunchedEffect(listState, form.tab, form.books.size) {
        // snapshotFlow emits only when the derived value changes, so onLoadMore fires once per
        // false-to-true transition, plus once if it is already true at start. It does not fire on
        // every scroll frame.
        snapshotFlow { nearEnd.value }
            .collect { if (it) onLoadMore() }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background),
    ) {
        AuthorHero(form, onBack, onToggleDescription)
        // Two equal-weight labels split the bar width evenly.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.card)
                .padding(horizontal = 8.dp),
        ) {
            AuthorTabLabel(
                label = form.booksTabLabel,
                selected = form.tab == AuthorTab.Books,
                onClick = { onSelectTab(AuthorTab.Books) },
                modifier = Modifier.weight(1f),
            )
            AuthorTabLabel(
                label = form.seriesTabLabel,
                selected = form.tab == AuthorTab.Series,
                onClick = { onSelectTab(AuthorTab.Series) },
                modifier = Modifier.weight(1f),
            )
        }
        // One-dp divider between the tab bar and the list.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.line),
        )
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = AuthorBottomPadding,
            ),
            verticalArrangement = Arrangement.spacedBy(if (form.tab == AuthorTab.Books) 9.dp else 11.dp),
        ) {
            when (form.tab) {
                AuthorTab.Books -> {
                    // The message row is added only when the list is empty. Which text it shows
                    // depends on whether a load is in flight. The items call below then adds
                    // nothing.
                    if (form.books.isEmpty()) {
                        item {
                            AuthorMessage(
                                if (form.isLoading) "Загрузка…" else "У автора пока нет книг",
                            )
                        }
                    }
                    // Book ids must be unique within the list, because LazyColumn throws on
                    // duplicate keys.
                    items(form.books, key = { it.id }) { book ->
                        LibraryBookRow(
                            book = book,
                            onAdd = { onAdd(book) },
                            onOpen = { onOpenBook(book) },
                        )
                    }
                }
                AuthorTab.Series -> {
                    val groups = form.series
                    // Null means the series have not arrived yet, which is kept separate from an
                    // empty result.
                    if (groups == null) {
                        item { AuthorMessage("Загрузка…") }
                    } else if (groups.isEmpty()) {
                        item {
                            AuthorMessage("У автора нет серий")
                        }
                    } else {
                        items(groups, key = { it.id }) { series ->
                            SeriesCard(
                                series = series,
                                expanded = series.id in form.expandedSeries,
                                onToggle = { onToggleSeries(series.id) },
                                onOpenBook = onOpenBook,
                                onAdd = onAdd,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AuthorHero(
    form: AuthorForm,
    onBack: () -> Unit,
    onToggleDescription: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // The detail may be absent while loading; every use of card below tolerates null.
    val card = form.detail?.card
    // A missing description becomes empty, which hides the whole description block.
    val description = form.detail?.description.orEmpty()
    HeaderSurface(colors.hero) {
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Plain text arrow used as the back control; its touch area is just the glyph.
                Text(
                    text = "←",
                    style = nunito(FontWeight.Normal, 22f),
                    color = Accent.brownMuted,
                    modifier = Modifier.clickable(onClick = onBack),
                )
                Text(
                    text = "Автор",
                    style = nunito(FontWeight.Bold, 12.5f),
                    color = Accent.brownMuted,
                )
            }
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(13.dp)) {
                BookCover(
                    url = card?.photoUrl,
                    modifier = Modifier.size(76.dp, 96.dp),
                    radiusDp = 10.dp,
                )
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = card?.name?.takeIf { it.isNotBlank() } ?: form.name,
                        style = nunito(FontWeight.ExtraBold, 19f, lineHeight = 22.8.sp),
                        color = colors.text,
                    )
                    // The country line and its spacer are emitted only for a non-blank country.
                    card?.country?.takeIf { it.isNotBlank() }?.let { country ->
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = country,
                            style = nunito(FontWeight.SemiBold, 12f),
                            color = Accent.brownMuted,
                        )
                    }
                    // The counter chips appear only once a card exists.
                    card?.let {
                        Spacer(Modifier.height(9.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                            HeroChip(it.books.booksPlural())
                            // The on-shelf chip is shown only for a positive count.
                            if (it.onShelf > 0) HeroChip("${it.onShelf} на полке")
                        }
                    }
                }
            }
            // The toggle link is shown for any non-empty description, even one that already fits
            // in DESCRIPTION_LINES.
            if (description.isNotEmpty()) {
                Spacer(Modifier.height(11.dp))
                Text(
                    text = description,
                    style = nunito(FontWeight.Normal, 12f, lineHeight = 19.2.sp),
                    color = Accent.brownDeep,
                    maxLines = if (form.descriptionExpanded) Int.MAX_VALUE else DESCRIPTION_LINES,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = if (form.descriptionExpanded) "Свернуть" else "Подробнее",
                    style = nunito(FontWeight.Bold, 12f),
                    color = Accent.orangeDeep,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .clickable(onClick = onToggleDescription),
                )
            }
        }
    }
}

@Composable
private fun HeroChip(text: String) {
    // Clip comes before background so the fill follows the rounded corners, and padding comes
    // after so it sits inside the pill.
    Text(
        text = text,
        style = nunito(FontWeight.Bold, 11f),
        color = Accent.brownDeep,
        modifier = Modifier
            .clip(RoundedCornerShape(13.dp))
            .background(Accent.orangeSoft)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

@Composable
private fun AuthorTabLabel(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalDratenexColors.current
    Column(
        modifier = modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = label,
            style = nunito(
                if (selected) FontWeight.Bold else FontWeight.SemiBold,
                12.5f,
            ),
            color = if (selected) Accent.orange else colors.tabInactive,
            modifier = Modifier.padding(top = 9.dp, bottom = 10.dp),
        )
        // The underline is always laid out and only turns transparent when unselected, so both
        // labels keep the same height and nothing shifts when the selection changes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.5.dp)
                .background(if (selected) Accent.orange else Color.Transparent),
        )
    }
}

// Series group: name + book count, compact book rows, a collapse/expand
// control with the remaining count.
@Composable
internal fun SeriesCard(
    series: AuthorSeries,
    expanded: Boolean,
    onToggle: () -> Unit,
    onOpenBook: (LibraryBook) -> Unit,
    onAdd: (LibraryBook) -> Unit,
) {
    val colors = LocalDratenexColors.current
    // When collapsed, take returns the whole list if it has SERIES_PREVIEW or fewer books.
    val visible = if (expanded) series.books else series.books.take(SERIES_PREVIEW)
    // Example: 5 books collapsed gives 3 visible and 2 hidden. When expanded, hidden is always 0.
    val hidden = series.books.size - visible.size
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .padding(13.dp),
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = series.name,
                style = nunito(FontWeight.ExtraBold, 14f),
                color = colors.text,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.size(8.dp))
            // The count comes from booksCount rather than the size of the books list.
            Text(
                text = series.booksCount.booksPlural(),
                style = nunito(FontWeight.Bold, 11f),
                color = colors.mutedSoft,
            )
        }
        Spacer(Modifier.height(10.dp))
        // A plain Column composes every visible row inside the single lazy item.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            visible.forEach { book ->
                LibraryBookRow(
                    book = book,
                    onAdd = { onAdd(book) },
                    onOpen = { onOpenBook(book) },
                    modifier = Modifier.background(Color.Transparent),
                    subtitle = book.yearGenreSubtitle,
                )
            }
        }
        // The control appears when books are hidden or when expanded, so it can collapse again. A
        // short series that is collapsed gets no control.
        if (hidden > 0 || expanded) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(1.dp)
                    .background(colors.lineSoft),
            )
            // Example: 2 hidden books gives the word "Ещё", then 2.booksPlural(), then "серии".
            Text(
                text = if (expanded) "Свернуть серию"
                else "Ещё ${hidden.booksPlural()} серии",
                style = nunito(FontWeight.Bold, 12f),
                color = Accent.orange,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onToggle)
                    .padding(top = 11.dp),
            )
        }
    }
}

@Composable
internal fun AuthorMessage(text: String) {
    val colors = LocalDratenexColors.current
    Text(
        text = text,
        style = DratenexType.body,
        color = colors.mutedSoft,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 30.dp),
    )
}
