/*
 * Draws the reading shelf: a header with a title, a search field and one tab per shelf status,
 * then a horizontal pager with one page of book cards per tab, and a floating add button over
 * everything. The selected tab and the pager page stay in step through two effects: a settled
 * swipe reports the new tab through onSelectTab, and a change of state.tab animates the pager to
 * match. The screen keeps no shelf data of its own. It reads lists and counts from ShelfState and
 * reports each user action through a callback, by book id where a book is involved. BookCard picks
 * at most one trailing action per book from its progress flag, status and review flag, and
 * CardAction draws the pill-shaped ones.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.Book
import com.dratenex.android.model.ShelfStatus
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.ProgressTrack
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Stateless apart from the pager state: the caller must feed each onSelectTab and onQueryChange
 * result back as a new ShelfState, or the tabs and lists will not change.
 */
@Composable
fun ShelfScreen(
    state: ShelfState,
    onQueryChange: (String) -> Unit,
    onSelectTab: (ShelfStatus) -> Unit,
    onOpenBook: (Int) -> Unit,
    onOpenSheet: (Int) -> Unit,
    onStartReading: (Int) -> Unit,
    onWriteReview: (Int) -> Unit,
    onOpenReview: (Int) -> Unit,
    onOpenCatalog: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // Page index and tab index are the same number, so this list's order fixes which page shows
    // which status.
    val tabs = ShelfStatus.tabs
    // If state.tab is not in the list, indexOf gives -1 and the pager starts on page 0 instead of
    // failing.
    val pagerState = rememberPagerState(initialPage = tabs.indexOf(state.tab).coerceAtLeast(0)) { tabs.size }

    // Свайп на другую страницу выбирает соответствующую вкладку.
    LaunchedEffect(pagerState.settledPage) {
        // settledPage changes only once a swipe or animation comes to rest, so partial drags
        // select nothing; getOrNull guards against a page index outside the list.
        val swiped = tabs.getOrNull(pagerState.settledPage)
        // Comparing with state.tab stops an echo: after a tap-driven scroll settles on the tapped
        // tab, state.tab already matches and no second callback fires.
        if (swiped != null && swiped != state.tab) onSelectTab(swiped)
    }
    // Тап по вкладке — листаем страницу.
    LaunchedEffect(state.tab) {
        // Skipping the scroll when currentPage already matches keeps a swipe-triggered selection
        // from starting a redundant animation on the page just reached.
        val target = tabs.indexOf(state.tab)
        if (target >= 0 && target != pagerState.currentPage) pagerState.animateScrollToPage(target)
    }

    // A Box rather than a Column so the add button can float over the pager at the bottom-right
    // corner.
    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Column(modifier = Modifier.fillMaxSize()) {
            HeaderSurface(background = colors.card) {
                Column(modifier = Modifier.padding(start = 18.dp, end = 18.dp, bottom = 10.dp)) {
                    Text(
                        text = "Моя полка",
                        color = colors.text,
                        style = DratenexType.screenTitle,
                    )
                    Spacer(modifier = Modifier.height(11.dp))
                    // Only reports edits; the filtered lists and per-tab counts come back through
                    // ShelfState.
                    DratenexTextField(
                        value = state.query,
                        onValueChange = onQueryChange,
                        placeholder = "Поиск по моим книгам",
                        height = 40.dp,
                        textStyle = nunito(FontWeight.SemiBold, 13f),
                    )
                }
                // Вкладки делят строку поровну: каждая — своя страница пейджера.
                Row(modifier = Modifier.fillMaxWidth().background(colors.card).padding(horizontal = 6.dp), verticalAlignment = Alignment.Top) {
                    // The highlight follows pagerState.currentPage, not state.tab, so it moves as
                    // soon as a swipe passes the midpoint, before the selection is reported on
                    // settle.
                    tabs.forEachIndexed { index, tab ->
                        val active = index == pagerState.currentPage
                        // A tap only reports the tab; the pager moves later through the state.tab
                        // effect, once the caller has updated the state.
                        Column(modifier = Modifier.weight(1f).clickable { onSelectTab(tab) }, horizontalAlignment = Alignment.CenterHorizontally) {
                            // The count is the number of matches from state.matchCountOf, so with
                            // a query the tabs show where the results are.
                            Text(
                                text = "${tab.tabLabel} ${state.matchCountOf(tab)}",
                                modifier = Modifier.padding(top = 8.dp, bottom = 9.dp),
                                color = if (active) Accent.orange else colors.tabInactive,
                                style = if (active) DratenexType.tabActive else DratenexType.tabInactive,
                                textAlign = TextAlign.Center,
                            )
                            // The inactive underline is transparent rather than absent, so every
                            // tab keeps the same height and the row does not jump when the
                            // selection changes.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(2.5.dp)
                                    .background(if (active) Accent.orange else Color.Transparent),
                            )
                        }
                    }
                }
                Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(colors.line))
            }

            // Полка — лента страниц: палец листает вкладки вслед за анимацией.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                verticalAlignment = Alignment.Top,
            ) { page ->
                val status = tabs[page]
                // beyondViewportPageCount = 1 also composes the neighbouring pages, so their lists
                // are built before a swipe reaches them.
                val books = state.booksOf(status)
                if (books.isEmpty()) {
                    Text(
                        text = when {
                            // The message is chosen in order: a blank query means the tab is
                            // simply empty; a query with no matches on any tab asks for a new
                            // query; otherwise the matches sit on other tabs, whose counts show
                            // them.
                            state.query.isBlank() -> "Здесь пока нет книг."
                            state.matchingBooks.isEmpty() -> "Ничего не найдено.\nПопробуйте другой запрос."
                            else -> "В этой вкладке совпадений нет.\nСмотрите счётчики других вкладок."
                        },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 40.dp),
                        color = colors.mutedSoft,
                        style = nunito(FontWeight.SemiBold, 13f, lineHeight = 20.8.sp),
                        textAlign = TextAlign.Center,
                    )
                } else {
                    // The bottom padding lets the last card scroll clear of the floating button.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 12.dp, bottom = ListBottomPadding),
                        verticalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        // Keying by id keeps each row's identity when the list is filtered or
                        // reordered; ids must be unique within one page, since LazyColumn rejects
                        // duplicate keys.
                        items(books, key = { it.id }) { book ->
                            BookCard(
                                book = book,
                                onOpen = { onOpenBook(book.id) },
                                onAddProgress = { onOpenSheet(book.id) },
                                onStartReading = { onStartReading(book.id) },
                                onWriteReview = { onWriteReview(book.id) },
                                onOpenReview = { onOpenReview(book.id) },
                            )
                        }
                    }
                }
            }
        }

        // Быстрое добавление книги в любом случае.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 20.dp, bottom = 88.dp)
                .size(58.dp)
                .shadow(12.dp, RoundedCornerShape(29.dp), ambientColor = Accent.orange, spotColor = Accent.orange)
                .clip(RoundedCornerShape(29.dp))
                .background(Accent.orange)
                .clickable(onClick = onOpenCatalog),
            contentAlignment = Alignment.Center,
        ) {
            // The button is shown on every tab and whether or not a search is active, and it
            // always opens the catalog.
            Text(text = "+", color = Color.White, style = nunito(FontWeight.Normal, 32f))
        }
    }
}

/**
 * Both the cover and the text column open the book, so only the trailing action area does
 * something else.
 */
@Composable
private fun BookCard(
    book: Book,
    onOpen: () -> Unit,
    onAddProgress: () -> Unit,
    onStartReading: () -> Unit,
    onWriteReview: () -> Unit,
    onOpenReview: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .background(colors.card)
            .padding(11.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        BookCover(
            url = book.coverUrl,
            modifier = Modifier
                .width(54.dp)
                .height(80.dp)
                .clickable(onClick = onOpen),
        )
        // A fixed 80dp height, equal to the cover's, lets the weighted spacer push the progress or
        // genre line to the bottom edge of the cover.
        Column(
            modifier = Modifier
                .weight(1f)
                .height(80.dp)
                .clickable(onClick = onOpen),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(text = book.title, color = colors.text, style = DratenexType.cardTitle)
            Text(
                text = book.author,
                color = colors.muted,
                style = DratenexType.author,
            )
            Spacer(modifier = Modifier.weight(1f))
            // showsProgress only decides what the text column draws; whether the add-progress
            // button appears is decided separately by acceptsProgress.
            if (book.showsProgress) {
                ProgressTrack(book.percent)
                Spacer(modifier = Modifier.height(4.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Shows pages read over total pages; the percentage beside it is book.percent
                    // as supplied, not recomputed here.
                    Text(text = "${book.read}/${book.pages}", color = colors.muted, style = DratenexType.progressLabel)
                    Text(text = "${book.percent}%", color = Accent.green, style = DratenexType.progressLabel)
                }
            } else {
                Text(text = book.genre, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 11f))
            }
        }
        // The branches are exclusive and checked in order: acceptsProgress wins over status, Want
        // and Abandoned offer a start, and Read opens or writes a review depending on hasReview.
        // Any other case shows no trailing action.
        if (book.acceptsProgress) {
            // Круглая кнопка «＋» для добавления прогресса.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(40.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Accent.greenSoft)
                    .clickable(onClick = onAddProgress),
                contentAlignment = Alignment.Center,
            ) {
                // A corner radius of 20dp on a 40dp box makes the button a full circle.
                Text(text = "＋", color = Accent.green, style = nunito(FontWeight.Bold, 19f))
            }
        } else if (book.status == ShelfStatus.Want || book.status == ShelfStatus.Abandoned) {
            // Abandoned books get the same start action as Want, so both go through
            // onStartReading.
            CardAction(
                icon = "▶",
                label = "Начать",
                background = Accent.greenSoft,
                foreground = Accent.green,
                onClick = onStartReading,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        } else if (book.status == ShelfStatus.Read && book.hasReview) {
            // Рецензия уже написана — открываем её.
            CardAction(
                icon = "👁",
                label = "Рецензия",
                background = Accent.orangeSoft,
                foreground = Accent.orangeLink,
                onClick = onOpenReview,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        } else if (book.status == ShelfStatus.Read) {
            // Neutral chip colours mark the write action, while the orange pill above marks an
            // existing review.
            CardAction(
                icon = "✎",
                label = "Рецензия",
                background = colors.chipBackground,
                foreground = colors.chipText,
                onClick = onWriteReview,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        }
    }
}

/**
 * Shared bottom inset for every shelf list, sized to leave room for the floating add button
 * (88dp from the bottom, 58dp tall).
 */
private val ListBottomPadding = 156.dp

/**
 * The caller's modifier comes first in the chain, so alignment set by BookCard applies to the
 * whole pill, clip and background included.
 */
@Composable
private fun CardAction(
    icon: String,
    label: String,
    background: Color,
    foreground: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A 36dp height with an 18dp radius gives fully round ends; clickable comes before padding, so
    // the padded edges are tappable too.
    Row(
        modifier = modifier
            .height(36.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The icon and the label share the foreground colour and differ only in size.
        Text(text = icon, color = foreground, style = nunito(FontWeight.Bold, 13f))
        Text(text = label, color = foreground, style = nunito(FontWeight.Bold, 12f))
    }
}
