/*
 * Renders a follows list for a user, taking all data from a ShelfState and reporting every action
 * through callbacks, so the screen holds no state of its own beyond scroll position. FollowsScreen
 * draws a header with counts, tabs and search, then either an empty or loading message or a lazy
 * list of FollowRow items. The list scroll position feeds a derived flag that asks the caller for
 * more rows as the end approaches. FollowRow shows one person, marks mutual follows and hides its
 * button on the viewer's own row.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.FollowUser
import com.dratenex.android.model.FollowsTab
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.FollowButton
import com.dratenex.android.ui.components.FollowButtonLook
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import androidx.compose.foundation.layout.Spacer
import com.dratenex.android.model.FollowCounts
import com.dratenex.android.ui.FollowsForm
import com.dratenex.android.ui.components.UnderlineTab
import com.dratenex.android.ui.components.DratenexTextField
import com.dratenex.android.ui.theme.DratenexColors
import com.dratenex.android.ui.theme.DratenexType

/**
 * Number of rows from the end at which the next page is requested; with 20 rows, reaching last
 * visible index 16 (16 >= 20 - 4) triggers it.
 */
private const val PREFETCH_DISTANCE = 4

/**
 * Extra space under the last row or the loading-more item.
 */
private val ListBottomPadding = 90.dp

/** List of the people you follow / who follow you, with counts, search, the Follow/Following toggle and infinite scroll. */
@Composable
fun FollowsScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onSelectTab: (FollowsTab) -> Unit,
    onQueryChange: (String) -> Unit,
    onToggleFollow: (Int) -> Unit,
    onOpenProfile: (id: Int, from: String) -> Unit,
    onLoadMore: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    val follows = state.follows
    val listState = rememberLazyListState()
    // When follows.owner is null, the header falls back to the name and counts held directly in
    // state.
    val userName = follows.owner?.userName ?: state.userName
    val counts = follows.owner?.counts ?: state.followCounts

    // True once the last visible row is within PREFETCH_DISTANCE of the end of the list.
    val nearEnd by remember {
        derivedStateOf {
            // With no rows laid out both values are 0, and 0 >= -4 holds, so the flag starts true
            // and the first collection asks for a page.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= listState.layoutInfo.totalItemsCount - PREFETCH_DISTANCE
        }
    }
    LaunchedEffect(listState, follows.users.size) {
        // snapshotFlow emits only when the value changes, so onLoadMore runs once per
        // false-to-true change, not on every scroll frame while the end stays in view. A page that
        // arrives restarts it, so a list still near its end asks for the next page.
        snapshotFlow { nearEnd }.collect { atEnd -> if (atEnd) onLoadMore() }
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        HeaderSurface(background = colors.card) {
            FollowsHeader(colors, onBack, userName, counts, follows, onSelectTab, onQueryChange)
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))

        // An empty list shows the loading text while isLoading is set, and emptyMessage otherwise.
        if (follows.users.isEmpty()) {
            Text(
                text = if (follows.isLoading) "Загружаем…" else follows.emptyMessage,
                color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 13f, 20.8f.sp),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
            )
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 18.dp, end = 18.dp, bottom = ListBottomPadding),
            ) {
                // Keying by id keeps each row's identity when pages are appended; the toggle reports
                // the reader's id.
                itemsIndexed(follows.users, key = { _, u -> u.id }) { index, user ->
                    FollowRow(
                        user = user,
                        tab = follows.tab,
                        hideAction = state.myUserId == user.id,
                        onToggle = { onToggleFollow(user.id) },
                        onClick = { onOpenProfile(user.id, user.name) },
                    )
                    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.lineSoft))
                }
                // The loading-more item counts toward totalItemsCount, which moves the prefetch
                // threshold by one row while it is shown.
                if (follows.isLoadingMore) {
                    item { LoadingMoreItem() }
                }
            }
        }
    }
}

/** Back arrow and the owner's name, the two tabs with their counts, and the search field. */
@Composable
private fun FollowsHeader(
    colors: DratenexColors,
    onBack: () -> Unit,
    userName: String,
    counts: FollowCounts,
    follows: FollowsForm,
    onSelectTab: (FollowsTab) -> Unit,
    onQueryChange: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 11.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("←", Modifier.clickable(onClick = onBack), color = colors.muted, style = nunito(FontWeight.Normal, 22f))
            Text(userName, color = colors.text, style = DratenexType.sectionTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Spacer(Modifier.height(8.dp))
        Row(Modifier.fillMaxWidth()) {
            FollowsTab.entries.forEach { tab ->
                val count = if (tab == FollowsTab.Followers) counts.followers else counts.following
                UnderlineTab("${tab.label} $count", follows.tab == tab, { onSelectTab(tab) }, Modifier.weight(1f))
            }
        }
        Spacer(Modifier.height(10.dp))
        DratenexTextField(follows.query, onQueryChange, follows.placeholder, height = 40.dp)
    }
}

/** The row under the list while the next page loads. */
@Composable
private fun LoadingMoreItem() {
    Text(
        "Загружаем…",
        color = LocalDratenexColors.current.mutedSoft,
        style = nunito(FontWeight.SemiBold, 12f),
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp),
    )
}

@Composable
private fun FollowRow(
    user: FollowUser,
    tab: FollowsTab,
    hideAction: Boolean,
    onToggle: () -> Unit,
    onClick: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    // A follow is mutual only when both directions hold: the viewer follows this user and the user
    // follows the viewer.
    val isMutual = user.isFollowing && user.followsMe
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BookCover(user.avatarUrl, Modifier.size(42.dp), 21.dp)
        Column(modifier = Modifier.weight(1f)) {
            Text(
                user.name,
                color = colors.text,
                style = nunito(FontWeight.Bold, 13.5f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Mutual follows get the green accent and a different prefix; both forms append
            // followedLabel.
            Text(
                if (isMutual) "взаимно · с ${user.followedLabel}" else "подписка с ${user.followedLabel}",
                color = if (isMutual) Accent.green else colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 11f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        if (!hideAction) {
            FollowButton(
                following = user.isFollowing,
                onClick = onToggle,
                look = FollowButtonLook.Pill,
                followedText = if (tab == FollowsTab.Following) "Отписаться" else "Вы подписаны",
            )
        }
    }
}
