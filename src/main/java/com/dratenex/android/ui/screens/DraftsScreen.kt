/*
 * Renders a paged list of review drafts under a header with a back arrow, and asks for more drafts
 * as the user scrolls near the end. DraftsScreen watches the list layout through a derived boolean
 * turned into a flow, and calls onLoadMore when that boolean becomes true. The caller is expected
 * to grow state.drafts and set the loading flags. An empty list is replaced by one message chosen
 * by isLoadingDrafts, and while isLoadingMoreDrafts is set a trailing loading row follows the
 * cards.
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
import com.dratenex.android.model.ReviewDraft
import com.dratenex.android.ui.ShelfState
import com.dratenex.android.ui.components.DraftCard
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.theme.DratenexType
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * How close the last visible item must be to the end of the list, in items, before a load is
 * requested.
 */
private const val PREFETCH_DISTANCE = 4

@Composable
fun DraftsScreen(
    state: ShelfState,
    onBack: () -> Unit,
    onOpenDraft: (ReviewDraft) -> Unit,
    onLoadMore: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    val listState = rememberLazyListState()

    // Prefetch: when the user nears the end of the list, request the next page.
    val nearEnd by remember {
        // With 20 items, last visible index 16 gives 16 >= 16, so true. With nothing visible the
        // index falls back to 0, so a list of 4 or fewer items, or none at all, reads as near the
        // end. derivedStateOf notifies readers only when the boolean flips, not on every scroll
        // frame.
        derivedStateOf {
            val layout = listState.layoutInfo
            val last = layout.visibleItemsInfo.lastOrNull()
            val total = layout.totalItemsCount
            (last?.index ?: 0) >= total - PREFETCH_DISTANCE
        }
    }
    // snapshotFlow emits only changed values, so onLoadMore runs once on each false-to-true
    // change. If the state stays true after a page arrives, the restart on the new count calls it
    // again.
    LaunchedEffect(listState, state.drafts.size) {
        snapshotFlow { nearEnd }
            .collect { needs ->
                if (needs) onLoadMore()
            }
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        HeaderSurface(background = colors.card) {
            Row(
                modifier = Modifier.padding(start = 18.dp, end = 18.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("←", color = colors.muted, style = nunito(FontWeight.Normal, 22f), modifier = Modifier.clickable(onClick = onBack))
                Text("Черновики", color = colors.text, style = DratenexType.sectionTitle)
            }
        }

        // The LazyColumn is not composed while drafts are empty, so listState reports no items and
        // nearEnd is true from the start.
        if (state.drafts.isEmpty()) {
            DraftsMessage(if (state.isLoadingDrafts) "Загружаем…" else "Черновиков пока нет.")
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 12.dp, bottom = 90.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keying by id keeps each card's item state with its draft as new pages are
                // appended.
                items(state.drafts, key = { it.id }) { draft ->
                    DraftCard(draft = draft, onOpen = { onOpenDraft(draft) })
                }
                // This row also counts in totalItemsCount, so it shifts the prefetch threshold by
                // one while shown.
                if (state.isLoadingMoreDrafts) {
                    item {
                        DraftsSpinner()
                    }
                }
            }
        }
    }
}

@Composable
private fun DraftsSpinner() {
    val colors = LocalDratenexColors.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(6.dp))
        Text("Загружаем ещё…", color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 12f))
    }
}

@Composable
private fun DraftsMessage(text: String) {
    val colors = LocalDratenexColors.current
    Text(
        text,
        color = colors.mutedSoft,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
        style = nunito(FontWeight.SemiBold, 13f, lineHeight = 20.8.sp),
    )
}
