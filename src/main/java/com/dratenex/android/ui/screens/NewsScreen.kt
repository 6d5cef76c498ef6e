/*
 * Shows a scrollable list of news posts under a header with a back arrow, and asks the caller for
 * more posts as the reader nears the end. NewsScreen reads the posts and the loading flag from
 * ShelfState. It renders either a placeholder text or a LazyColumn of NewsCard items. A derived
 * nearEnd flag, built from the list's layout info and collected inside a LaunchedEffect, drives
 * onLoadMore. NewsCard draws one post, and taps on the card or its button go back out through
 * onOpenPost with the post id.
 */
package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenex.android.model.NewsPost
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.Accent
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * Extra space below the last card, added on top of the list's content padding, so the final card
 * can scroll clear of the bottom edge.
 */
private val ListBottomPadding = 90.dp
/**
 * Example: with 20 loaded posts, nearEnd turns true once the item at index 16 becomes visible,
 * because 16 >= 20 - 4.
 */
private const val PREFETCH_DISTANCE = 4

@Composable
fun NewsScreen(state: ShelfState, onBack: () -> Unit, onOpenPost: (Int) -> Unit, onLoadMore: () -> Unit) {
    val colors = LocalDratenexColors.current
    val listState = rememberLazyListState()
    // Конец списка близко, если последний видимый элемент в пределах PREFETCH_DISTANCE от общего числа.
    val nearEnd by remember { derivedStateOf {
        val total = listState.layoutInfo.totalItemsCount
        // Before the LazyColumn is shown, total is 0 and the fallback index 0 gives 0 >= -4. So
        // nearEnd starts true and the effect requests a page even while the list is empty.
        val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        lastVisible >= total - PREFETCH_DISTANCE
    } }
    // Keying on the post count restarts collection after each load. The restarted snapshotFlow
    // emits the current value at once, which is how a still-true nearEnd triggers another request.
    LaunchedEffect(listState, state.news.size) {
        // snapshotFlow emits only when nearEnd changes, so onLoadMore runs once each time the list
        // crosses into the near-end zone. If a load adds too few items to leave that zone, the
        // restart on the new count requests the next page.
        snapshotFlow { nearEnd }.collect { atEnd -> if (atEnd) onLoadMore() }
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        HeaderSurface(background = colors.card) {
            Row(
                Modifier.fillMaxWidth().padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("←", Modifier.clickable(onClick = onBack), color = colors.muted, style = nunito(FontWeight.Normal, 22f))
                Text("Новости", color = colors.text, style = DratenexType.sectionTitle)
            }
        }
        // The listState stays detached in this branch. The text shows a loading message while
        // isLoadingNews is set and an empty-state message otherwise.
        if (state.news.isEmpty()) {
            Text(
                if (state.isLoadingNews) "Загружаем…" else "Новостей пока нет.",
                Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
                color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 13f, 20.8.sp),
                textAlign = TextAlign.Center
            )
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 18.dp, top = 12.dp, end = 18.dp, bottom = ListBottomPadding),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keys use post ids, so ids must be unique within state.news, because LazyColumn
                // rejects duplicate keys. Stable keys also keep scroll position steady when new
                // pages are appended.
                items(state.news, key = { it.id }) { post -> NewsCard(post, onClick = { onOpenPost(post.id) }) }
            }
        }
    }
}

@Composable
private fun NewsCard(post: NewsPost, onClick: () -> Unit) {
    val colors = LocalDratenexColors.current
    // Modifier order matters here. clip comes before background so the fill gets rounded corners,
    // and clickable comes before padding so the padded area is part of the tap target.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.card).clickable(onClick = onClick).padding(14.dp)
    ) {
        Text(post.createdLabel, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 11.5f))
        Text(post.title, Modifier.padding(top = 7.dp), color = colors.text, style = nunito(FontWeight.ExtraBold, 15.5f, 20.15.sp))
        // Posts with a blank excerpt show only the date and title, with no divider or button, but
        // the whole card still opens the post.
        if (post.excerpt.isNotBlank()) {
            Text(
                post.excerpt,
                Modifier.padding(top = 6.dp),
                color = colors.mutedStrong,
                style = nunito(FontWeight.Normal, 12.5f, 20.sp),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
            Box(Modifier.fillMaxWidth().padding(top = 12.dp).height(1.dp).background(colors.lineSoft))
            Row(Modifier.fillMaxWidth().padding(top = 11.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // The button has its own clickable with the same onClick as the card, so a tap on
                // it opens the same post.
                Text(
                    "Читать",
                    Modifier.clip(RoundedCornerShape(16.dp)).background(Accent.orangeSoft).clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Accent.orangeLink,
                    style = nunito(FontWeight.Bold, 12f)
                )
            }
        }
    }
}
