package com.dratenex.android.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenex.android.ui.ChatForm
import com.dratenex.android.ui.components.ChatCenterNote
import com.dratenex.android.ui.components.ChatDayChip
import com.dratenex.android.ui.components.ChatMessageRow
import com.dratenex.android.ui.components.CommentComposer
import com.dratenex.android.ui.components.BookCover
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.bottomInsetPadding
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito
import kotlinx.coroutines.flow.first

// Rows from the top at which older history is requested.
private const val PREFETCH_DISTANCE = 3

// Open 1:1 chat. A centered mini-loader shows until the first messages arrive,
// then the list opens at the newest message. Scrolling up fetches older pages.
@Composable
fun ChatScreen(
    form: ChatForm,
    onBack: () -> Unit,
    onLoadOlder: () -> Unit,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    onOpenProfile: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    val listState = rememberLazyListState()

    // Becomes true once the initial history has been pinned to the newest
    // message. Keyed to the thread, so a wipe + reopen repeats it.
    var settled by remember(form.threadId) { mutableStateOf(false) }

    // Scroll up → pull older history. Only after settle, so the initial
    // scroll-to-bottom (which lands near the top while messages lay out) can't
    // fire it. Keyed to the thread like settled, so it reads the current thread's flag.
    val nearTop by remember(form.threadId) { derivedStateOf { settled && listState.firstVisibleItemIndex <= PREFETCH_DISTANCE } }
    // snapshotFlow emits only when nearTop changes. onLoadOlder therefore fires once per entry
    // into the top zone, not on every scroll frame, and the caller must tolerate repeat calls
    // after each page lands.
    LaunchedEffect(listState, form.threadId) {
        snapshotFlow { nearTop }.collect { if (it) onLoadOlder() }
    }

    // One deterministic opener: once messages arrive and the list has laid out,
    // jump to the end, mark settled, let older history load. Keyed to the
    // thread (not the layout event, which fires repeatedly as cells measure).
    LaunchedEffect(form.threadId, form.messages.isNotEmpty()) {
        // The key flips once, when messages go from empty to non-empty. The settled check stops a
        // re-run if the list empties and refills within the same thread.
        if (settled || form.messages.isEmpty()) return@LaunchedEffect
        // Waits until the LazyColumn has actually composed items. Scrolling before the first
        // layout pass would target an index the list doesn't know yet and land at the top.
        snapshotFlow { listState.layoutInfo.totalItemsCount }.first { it > 0 }
        // Runs before settled becomes true, so the nearTop and new-message effects stay idle
        // during this jump.
        listState.scrollToItem(form.messages.lastIndex)
        settled = true
    }

    // Keep the newest message visible when one arrives — your own on send
    // (jump to it), theirs only if you were already at the bottom (so a live
    // message never yanks you away from older history you're reading).
    val last = form.messages.lastOrNull()
    // Keyed on the newest message's id, so prepending older pages (same last id) never triggers a
    // jump. Only a new tail message does.
    LaunchedEffect(last?.id) {
        if (!settled || form.messages.isEmpty()) return@LaunchedEffect
        // A value of -1 means nothing is visible yet, so nearBottom then holds only for lists of
        // two messages or fewer.
        val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        // Counts as "at the bottom" when the last visible row is within the final three. Example:
        // with 40 messages, any last visible index of 37 or more qualifies.
        val nearBottom = lastVisible >= form.messages.size - 3
        if (nearBottom || form.messages.last().isMine) listState.scrollToItem(form.messages.lastIndex)
    }

    // Keep the newest message above the composer as the keyboard opens and
    // closes: watch the IME height and re-scroll to the end on every change.
    // Guarded by `settled` so it never interferes with the opening jump.
    val ime = WindowInsets.ime
    val density = LocalDensity.current
    LaunchedEffect(listState, ime, density) {
        // Every change in keyboard height emits a new value, so the list re-pins on each animation
        // step while the keyboard is up.
        snapshotFlow { ime.getBottom(density) }.collect { bottom ->
            // Only chase the keyboard while it's actually up and content exists.
            val total = listState.layoutInfo.totalItemsCount
            // Uses totalItemsCount rather than messages.lastIndex. Both are equal here because
            // each message is exactly one item, with the day chip living inside that item's
            // Column.
            if (bottom > 0 && settled && total > 0) listState.scrollToItem(total - 1)
        }
    }

    // Card background behind the whole screen; bottomInsetPadding lifts the
    // content above the bottom inset.
    Column(Modifier.fillMaxSize().background(colors.card).bottomInsetPadding()) {
        ChatHeader(form, onBack = onBack, onOpenProfile = onOpenProfile)

        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            when {
                // No messages yet: the initial fetch is in flight → mini-loader;
                // otherwise it genuinely resolved to "no history" → empty note.
                form.messages.isEmpty() && form.isLoading ->
                    ChatCenterNote("Загружаем переписку…")
                // Reached when loading finished with nothing to show. The list state is kept
                // either way, because it is remembered above the branch.
                form.messages.isEmpty() ->
                    ChatCenterNote("Сообщений пока нет. Напишите первое.")
                else -> LazyColumn(
                    // Fills the region below the header; the keyboard resize
                    // keeps the newest message in view via the ime-watcher.
                    Modifier.fillMaxSize(), state = listState,
                    contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by id keeps each row's scroll position and state attached to its
                    // message when older pages are inserted above it. Ids must therefore be unique
                    // within the thread.
                    itemsIndexed(form.messages, key = { _, m -> m.id }) { i, msg ->
                        val prevDay = form.messages.getOrNull(i - 1)?.dayLabel
                        Column {
                            // Day separator when the day changes.
                            if (prevDay != msg.dayLabel) {
                                ChatDayChip(msg.dayLabel)
                                Spacer(Modifier.height(12.dp))
                            }
                            ChatMessageRow(
                                isOwn = msg.isMine,
                                userName = msg.userName,
                                meta = msg.timeLabel,
                                text = msg.text,
                                coverUrl = msg.avatarUrl,
                            )
                        }
                    }
                }
            }
        }

        CommentComposer(
            value = form.draft,
            replyTo = null,
            sending = form.isSending,
            onValueChange = onDraftChange,
            onCancelReply = {},
            onSend = onSend,
            placeholder = "Написать сообщение…",
        )
    }
}

@Composable
private fun ChatHeader(form: ChatForm, onBack: () -> Unit, onOpenProfile: () -> Unit) {
    val colors = LocalDratenexColors.current
    // Header bar on the card surface.
    HeaderSurface(background = colors.card) {
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 11.dp),
            horizontalArrangement = Arrangement.spacedBy(11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("←", modifier = Modifier.clickable(onClick = onBack), color = colors.muted, style = nunito(FontWeight.Normal, 20f))
            BookCover(url = form.avatarUrl, modifier = Modifier.size(38.dp).clickable(onClick = onOpenProfile), radiusDp = 19.dp)
            // The name column, the avatar and the header all open the profile, which gives a wider
            // tap target than the avatar alone.
            Column(Modifier.weight(1f).clickable(onClick = onOpenProfile)) {
                Text(form.userName, color = colors.text, style = nunito(FontWeight.ExtraBold, 15f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A blank label is hidden, so the name centres vertically on its own.
                if (form.lastSeenLabel.isNotBlank()) {
                    Text(form.lastSeenLabel, color = colors.mutedSoft, style = nunito(FontWeight.SemiBold, 11f))
                }
            }
        }
    }
    // Hairline under the header.
    Box(Modifier.fillMaxWidth().height(1.dp).background(colors.line))
}
