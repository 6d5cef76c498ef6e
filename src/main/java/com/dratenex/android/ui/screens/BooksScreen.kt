/*
 * Renders the library browser as a Compose screen: a header with a back arrow, a search field,
 * filter and sort chips and removable chips for selected genres and a narrowed year range, and
 * below it either a status message or a lazy list of books under a sort heading. Every value it
 * shows is read from ShelfState, and every user action is passed upward through a callback. The
 * only state the screen keeps is the list's scroll state. Scrolling near the end of the list calls
 * onLoadMore once each time the end zone is entered, and a change in the book count restarts that
 * watch.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.R
import com.dratenex.android.model.LibraryBook
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.FilterChip
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.ColorFilter
import com.dratenex.android.util.booksPlural
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexColors

/**
 * Counted in list items, and the heading row counts as one. With 20 books there are 21 items, so a
 * load is requested once the last visible index reaches 15.
 */
private const val PREFETCH_DISTANCE = 6
/**
 * Extra space after the last row so it can be scrolled clear of the bottom edge.
 */
private val ListBottomPadding = 90.dp

/**
 * The library browser: a search + filter header over a result list that asks for
 * more results as it is scrolled towards the end. Rows can be added or opened.
 * [onBack] is invoked from the back arrow in the header.
 */
@Composable
fun BooksScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    onOpenFilters: () -> Unit,
    onToggleGenre: (Int) -> Unit,
    onClearYears: () -> Unit,
    onClearFilters: () -> Unit,
    onLoadMore: () -> Unit,
    onAdd: (LibraryBook) -> Unit,
    onOpenBook: (LibraryBook) -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Created outside the empty/non-empty branch, so the same state object is kept while the
    // message replaces the list and is reused when rows return.
    val listState = rememberLazyListState()

    // Pull the next page once we scroll within a few rows of the end.
    val nearEnd by remember {
        derivedStateOf {
            // Before anything is laid out there are no visible items, so this falls back to index
            // 0.
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: 30 items with the last visible at index 24 gives 24 >= 24, which is true.
            // With no layout yet, 0 >= -6 is also true, so the first collection already asks for a
            // page.
            lastVisible >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    // Keyed on listState and the number of books, so the collector survives other recompositions
    // and restarts when a page arrives.
    LaunchedEffect(listState, state.libraryBooks.size) {
        // snapshotFlow only emits when nearEnd changes value, so onLoadMore fires once per entry
        // into the end zone, not on every scroll frame. A page that arrives while still near the
        // end restarts it and asks for the next page.
        snapshotFlow { nearEnd }.collect { if (it) onLoadMore() }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(colors.background),
        verticalArrangement = Arrangement.Top,
    ) {
        // The header is outside the list, so it stays fixed while the rows scroll.
        BooksHeader(state, onBack, onQueryChange, onOpenFilters, onToggleGenre, onClearYears, onClearFilters)
        if (state.libraryBooks.isEmpty()) {
            BooksMessage(
                when {
                    // The loading flag is only consulted when there are no rows. A later page that
                    // is still loading shows no message here.
                    state.isLoadingLibrary -> "Ищем…"
                    else -> "Ничего не нашлось.\nПопробуйте изменить фильтры."
                }
            )
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 18.dp, top = 12.dp, end = 18.dp, bottom = ListBottomPadding),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // The heading takes index 0, so book i sits at index i + 1. This is why
                // totalItemsCount is one more than the number of books.
                item { BooksListHeader(state, colors) }
                // Keying by id keeps each row's item state with its book as pages are appended.
                // LazyColumn rejects duplicate keys, so ids must be unique across the loaded
                // books.
                items(state.libraryBooks, key = { it.id }) { book ->
                    BooksListItem(book, onOpenBook, onAdd)
                }
            }
        }
    }
}

// MARK: - Header (back + search + filters + genre chips)

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun BooksHeader(
    state: ShelfState,
    onBack: () -> Unit,
    onQueryChange: (String) -> Unit,
    onOpenFilters: () -> Unit,
    onToggleGenre: (Int) -> Unit,
    onClearYears: () -> Unit,
    onClearFilters: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    val selectedGenres = state.selectedGenres
    // Decides whether the year pill and the reset row appear. It is computed from the current
    // filters against state.yearBounds.
    val years = state.filters.isYearNarrowed(state.yearBounds)
    HeaderSurface(background = colors.card) {
        Column(
            modifier = Modifier.padding(start = 18.dp, end = 18.dp, bottom = 11.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    "←",
                    color = colors.muted,
                    style = nunito(FontWeight.Normal, 22f),
                    modifier = Modifier.clickable(onClick = onBack),
                )
                Text("Книги", color = colors.text, style = DratenexType.sectionTitle)
            }
            Spacer(Modifier.height(11.dp))
            DratenexTextField(
                value = state.booksQuery,
                onValueChange = onQueryChange,
                placeholder = "Автор, название или серия",
                height = 42.dp,
                textStyle = nunito(FontWeight.SemiBold, 13.5f),
                leadingIcon = { BooksQueryAffix(colors) },
            )
            Spacer(Modifier.height(11.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                // The count is passed as null rather than 0 when no filters are active. The same
                // test drives the selected look, so the badge and the highlight always agree.
                FilterChip(R.drawable.ic_filters, "Фильтры",
                    count = state.activeFilterCount.takeIf { it > 0 }, selected = state.activeFilterCount > 0,
                    onClick = onOpenFilters)
                // The sort chip opens the same filter callback and is never drawn as selected. Its
                // label comes from the current sort.
                FilterChip(R.drawable.ic_sort, state.filters.sort.label, count = null, selected = false,
                    onClick = onOpenFilters)
            }
            // This whole chip row, including "Сбросить", appears only when at least one genre is
            // selected or the years are narrowed.
            if (selectedGenres.isNotEmpty() || years) {
                Spacer(Modifier.height(9.dp))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (g in selectedGenres) {
                        // Both the pill and its × call onToggleGenre with the genre id, so a tap
                        // anywhere on the chip has the same effect.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(25.dp))
                                .background(Accent.orangeSoft)
                                .border(1.dp, Accent.orange, RoundedCornerShape(25.dp))
                                .clickable { onToggleGenre(g.id) }
                                .padding(vertical = 6.dp, horizontal = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(7.dp),
                        ) {
                            Text(g.name, color = colors.text, style = nunito(FontWeight.SemiBold, 11.5f))
                            Text("×", color = colors.muted, style = nunito(FontWeight.Normal, 13f),
                                modifier = Modifier.clickable { onToggleGenre(g.id) })
                        }
                    }
                    if (years) {
                        // Built like a genre pill, but both of its targets call onClearYears
                        // instead of toggling a genre.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(25.dp))
                                .background(Accent.orangeSoft)
                                .border(1.dp, Accent.orange, RoundedCornerShape(25.dp))
                                .clickable { onClearYears() }
                                .padding(vertical = 6.dp, horizontal = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(7.dp),
                        ) {
                            Text("Год", color = colors.text, style = nunito(FontWeight.SemiBold, 11.5f))
                            Text("×", color = colors.muted, style = nunito(FontWeight.Normal, 13f),
                                modifier = Modifier.clickable { onClearYears() })
                        }
                    }
                    // Placed inside the FlowRow, so it wraps onto a new line with the chips rather
                    // than sitting on its own line. The vertical padding enlarges its tap area.
                    Text("Сбросить", color = Accent.orangeLink, style = nunito(FontWeight.Bold, 11f).copy(fontStyle = FontStyle.Italic),
                        modifier = Modifier.clickable { onClearFilters() }.padding(vertical = 7.dp))
                }
            }
        }
    }
}

/** Search icon at the start of the query field. */
@Composable
private fun BooksQueryAffix(colors: DratenexColors) {
    // The content description is null, so accessibility services treat the icon as decorative; the
    // placeholder text carries the meaning.
    Image(painterResource(R.drawable.ic_search), null, Modifier.size(16.dp), colorFilter = ColorFilter.tint(colors.mutedSoft))
}

/** The heading of the current sort with the number of books found. */
@Composable
private fun BooksListHeader(state: ShelfState, colors: DratenexColors) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(state.filters.sort.heading, color = colors.text, style = DratenexType.sectionTitle)
        // Shows libraryTotal rather than the number of loaded books, so it can exceed the number
        // of rows currently in the list.
        Text(booksPlural(state.libraryTotal), color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 12f))
    }
}

/**
 * Centred status text used in place of the list when there are no books. It covers both the
 * loading and the nothing-found cases.
 */
@Composable
private fun BooksMessage(message: String) {
    val colors = LocalDratenexColors.current
    // A 20.8 sp line height over 13 sp text gives 1.6 line spacing for the two-line message.
    Text(
        text = message,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 40.dp),
        color = colors.mutedSoft,
        style = nunito(FontWeight.SemiBold, 13f, 20.8.sp),
        textAlign = TextAlign.Center,
    )
}
