/*
 * Draws the activity feed and drives its paging. A derived nearEnd flag watches the list's layout,
 * and a snapshotFlow over that flag calls onLoadMore when the reader scrolls close to the end. The
 * header shows the follow counts, the scope chips and a filter chip, all read from ShelfState.
 * Below the header comes either a single placeholder line or the lazy list of events with a
 * loading or closing footer. All changes leave through the callbacks; the screen itself holds only
 * the list's scroll state.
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
import androidx.compose.foundation.layout.width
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
import com.dratenex.android.R
import com.dratenex.android.model.FeedScope
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.DratenexChip
import com.dratenex.android.ui.components.EventRow
import com.dratenex.android.ui.components.FilterChip
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/** Rows from the end at which the next page of events is requested. */
private const val PREFETCH_DISTANCE = 4

/**
 * The activity feed ("Лента"): the scope chips, the follow counts, the filter button with the
 * number of active filters, then the events with infinite scroll and a closing row.
 */
@Composable
fun FeedScreen(
    state: ShelfState,
    onScopeSelected: (FeedScope) -> Unit,
    onEventFiltersClick: () -> Unit,
    onFollowersClick: () -> Unit,
    onFollowingClick: () -> Unit,
    onOpenProfile: (Int, String) -> Unit,
    onLoadMore: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    val listState = rememberLazyListState()
    // True once the last visible row is within PREFETCH_DISTANCE of the end of the list.
    val nearEnd by remember {
        derivedStateOf {
            // With nothing laid out, last falls back to 0 and the total is 0, so 0 >= -4 holds and
            // an empty layout counts as near the end. With 20 rows, any last visible index of 16
            // or more counts.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    // Keyed on the event count, so the effect restarts after each page arrives. snapshotFlow emits
    // the current value first, so onLoadMore fires again at once if the list is still near the
    // end. Otherwise the flow emits only on changes, and onLoadMore fires only when scrolling
    // crosses into the last rows.
    LaunchedEffect(listState, state.activity.size) {
        snapshotFlow { nearEnd }.collect { atEnd -> if (atEnd) onLoadMore() }
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        HeaderSurface(background = colors.card) {
            Column(Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 11.dp)) {
                Text("Лента", color = colors.text, style = DratenexType.sectionTitle)
                Spacer(Modifier.height(6.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    Text(
                        "Подписчики ${state.followCounts.followers}",
                        Modifier.clickable(onClick = onFollowersClick),
                        color = colors.muted,
                        style = nunito(FontWeight.Bold, 12.5f),
                    )
                    Text(
                        "Подписки ${state.followCounts.following}",
                        Modifier.clickable(onClick = onFollowingClick),
                        color = colors.muted,
                        style = nunito(FontWeight.Bold, 12.5f),
                    )
                }
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                    // One chip per FeedScope entry, highlighted when it equals state.feedScope.
                    FeedScope.entries.forEach { scope ->
                        DratenexChip(scope.label, state.feedScope == scope, Accent.orange, { onScopeSelected(scope) })
                    }
                    // The weighted spacer pushes the filter chip to the right edge.
                    Spacer(Modifier.weight(1f))
                    // The badge shows only while some event types are switched off.
                    FilterChip(
                        R.drawable.ic_filters, "Фильтр",
                        count = state.activeEventFilterCount,
                        selected = state.activeEventFilterCount != null,
                        onClick = onEventFiltersClick,
                    )
                }
            }
        }
        // A hairline separates the header from the events.
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))

        // The list, and with it the scroll paging, exists only once at least one event is loaded.
        // Before that, a single line says whether loading is under way.
        if (state.activity.isEmpty()) {
            Text(
                text = if (state.isLoadingActivity) "Загружаем…" else "Событий пока нет.",
                color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 13f),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
            )
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 6.dp, bottom = 90.dp),
            ) {
                // Rows are keyed by event id, so existing rows keep their identity as pages are
                // appended.
                items(state.activity, key = { it.id }) { event ->
                    val author = event.authorId
                    // A tap opens the author's profile only for events that have an author and are
                    // not the reader's own; otherwise onTap is null.
                    EventRow(
                        event = event,
                        onTap = if (author != null && !event.isMine) FeedAuthorClick(onOpenProfile, author, event) else null,
                    )
                    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
                }
                when {
                    // The branches are checked in order, so while a page loads the footer is the
                    // loading line, and the closing row cannot show until loading ends.
                    state.isLoadingMoreActivity -> item {
                        Text(
                            "Загружаем…",
                            color = colors.mutedSoft,
                            style = nunito(FontWeight.SemiBold, 12f),
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp),
                        )
                    }
                    // The closing row shows once the server has no more pages.
                    !state.activityHasMore -> item { EmptyFeedFooter(colors).invoke(this) }
                }
            }
        }
    }
}
