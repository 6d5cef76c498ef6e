/*
 * Shows the reviews screen: a header with a back arrow, a title and one tab per ReviewTab, and
 * below it either a status message or a lazy list of review cards. All data comes in through
 * ShelfState, and every user action goes out through the callbacks, so the screen keeps no state
 * of its own beyond the list's scroll state. Paging is driven from layout: nearEnd is derived from
 * the list's visible items, and a LaunchedEffect turns each switch of nearEnd to true into one
 * onLoadMore call.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenex.android.model.ReviewTab
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.ReviewCard
import com.dratenex.android.ui.components.UnderlineTab
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** Экран рецензий с вкладками и постраничной подгрузкой списка. */
@Composable
fun ReviewsScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onSelectTab: (ReviewTab) -> Unit,
    onOpenReview: (Int) -> Unit,
    onToggleLike: (Int) -> Unit,
    onOpenAuthor: (Int, String) -> Unit,
    onLoadMore: () -> Unit,
) {
    val colors = LocalDratenexColors.current

    // Remembered here rather than inside the list branch, so the same state feeds both the
    // LazyColumn and the nearEnd derivation.
    val listState = rememberLazyListState()
    // Подгружаем следующую страницу заранее, пока пользователь ещё не доскроллил до конца.
    val nearEnd by remember {
        derivedStateOf {
            // With 20 items laid out and index 16 as the last visible one, 16 >= 20 - 4 gives
            // true. When nothing is visible, lastIndex falls back to 0.
            val lastIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastIndex >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    // Keyed on listState and the number of reviews, so only a change in that number, such as a
    // new page, restarts the collector.
    LaunchedEffect(listState, state.reviews.size) {
        // snapshotFlow emits only when nearEnd changes, so onLoadMore runs once each time it turns
        // true, not on every scroll frame. If nearEnd stays true after a page arrives, the restart
        // runs it again.
        snapshotFlow { nearEnd }.collect { if (it) onLoadMore() }
    }

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        HeaderSurface(colors.card) {
            Column {
                Row(modifier = Modifier.padding(start = 18.dp, end = 18.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The arrow glyph is plain text made clickable, and it is the only back
                    // control on this screen.
                    Text("←", style = nunito(FontWeight.Normal, 22f), color = colors.muted, modifier = Modifier.clickable(onClick = onBack))
                    Text("Рецензии", style = DratenexType.sectionTitle, color = colors.text)
                }
                Spacer(Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                    // Each tab gets weight 1f, so they split the row into equal widths. Selection
                    // is a plain equality check against state.reviewTab.
                    ReviewTab.entries.forEach { tab ->
                        UnderlineTab(
                            label = tab.label,
                            selected = state.reviewTab == tab,
                            onClick = { onSelectTab(tab) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }

        // Loading is checked first, so an empty Mine tab shows the loading text until the fetch
        // finishes. Only after that does it show the invitation to write a review.
        if (state.reviews.isEmpty()) {
            val text = when {
                state.isLoadingReviews -> "Загружаем…"
                state.reviewTab == ReviewTab.Mine -> "Вы ещё не написали ни одной рецензии.\nДочитайте книгу — и расскажите о ней."
                else -> "Рецензий пока нет."
            }
            ReviewsMessage(text)
        } else {
            // Shown only when there is at least one review. The message branch replaces it
            // entirely rather than overlaying it.
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 12.dp, bottom = ListBottomPadding),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keying by review id keeps each card's identity and the scroll position stable
                // when a new page is appended or a card's like state changes.
                items(state.reviews, key = { it.id }) { review ->
                    ReviewCard(
                        review = review,
                        onOpen = { onOpenReview(review.id) },
                        onToggleLike = { onToggleLike(review.id) },
                        onOpenAuthor = { onOpenAuthor(review.userId, review.userName) },
                    )
                }
            }
        }
    }
}

/**
 * Centred, full-width text with generous vertical padding, used for both loading and empty states.
 */
@Composable
private fun ReviewsMessage(text: String) {
    val colors = LocalDratenexColors.current
    Text(
        text = text,
        style = nunito(FontWeight.SemiBold, 13f, lineHeight = 20.8.sp),
        color = colors.mutedSoft,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 40.dp),
    )
}

/** Запас элементов до конца списка, при котором мы уже начинаем подгружать следующую страницу. */
private const val PREFETCH_DISTANCE = 4

/**
 * Extra space below the last card, so it can scroll up past the bottom edge of the screen.
 */
private val ListBottomPadding = 90.dp
