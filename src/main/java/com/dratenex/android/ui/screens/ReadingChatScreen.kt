/*
 * Draws a co-reading's chat from a ReadingChatForm and reports scrolling and typing through
 * callbacks. Two effects on the shared list state drive it: one asks for older messages when the
 * first row is in view, and the other jumps to the newest message whenever the last message's id
 * changes. Messages render oldest first, with a day chip wherever the day changes. The composer
 * appears only when the form allows writing.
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
import com.dratenex.android.model.ReadingChatForm
import com.dratenex.android.ui.components.ChatCenterNote
import com.dratenex.android.ui.components.ChatDayChip
import com.dratenex.android.ui.components.ChatMessageRow
import com.dratenex.android.ui.components.CommentComposer
import com.dratenex.android.ui.components.HeaderSurface
import com.dratenex.android.ui.components.bottomInsetPadding
import com.dratenex.android.ui.theme.LocalDratenexColors
import com.dratenex.android.ui.theme.nunito

/**
 * A co-reading's chat: the messages with each writer's progress, older messages loaded when the
 * list reaches its top, and the composer for participants.
 */
@Composable
fun ReadingChatScreen(
    form: ReadingChatForm,
    onBack: () -> Unit,
    onLoadOlder: () -> Unit,
    onMessageChange: (String) -> Unit,
    onSend: () -> Unit,
) {
    val colors = LocalDratenexColors.current
    val listState = rememberLazyListState()
    // The first row in view asks for the page before it.
    val atTop by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }
    // Keyed on the list state alone, so one collector lives for the whole screen. snapshotFlow
    // emits only when atTop changes, so onLoadOlder fires on arrival at the top, not on every
    // frame there. firstVisibleItemIndex starts at 0, so the first emission already counts as
    // being at the top.
    LaunchedEffect(listState) {
        snapshotFlow { atTop }.collect { if (it) onLoadOlder() }
    }
    // Opens at the newest message and follows new ones as they arrive.
    val last = form.messages.lastOrNull()
    // Keyed on the newest message id, so loading older messages at the top leaves the position
    // alone, while a new last message scrolls down to it.
    LaunchedEffect(last?.id) {
        // The empty check keeps scrollToItem from receiving index -1, the lastIndex of an empty
        // list.
        if (form.messages.isNotEmpty()) listState.scrollToItem(form.messages.lastIndex)
    }

    Column(Modifier.fillMaxSize().background(colors.card).bottomInsetPadding()) {
        HeaderSurface(background = colors.card) {
            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 11.dp),
                horizontalArrangement = Arrangement.spacedBy(11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("←", modifier = Modifier.clickable(onClick = onBack), color = colors.muted, style = nunito(FontWeight.Normal, 20f))
                Text(form.title, color = colors.text, style = nunito(FontWeight.ExtraBold, 15f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // The middle box takes all the height left between the header and the composer.
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // Order matters: an empty list shows the loading note while isLoading is set, and only
            // otherwise says there are no messages.
            when {
                form.messages.isEmpty() && form.isLoading -> ChatCenterNote("Загружаем обсуждение…")
                form.messages.isEmpty() -> ChatCenterNote("Сообщений пока нет.")
                else -> LazyColumn(
                    Modifier.fillMaxSize(), state = listState,
                    contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The loading row for older pages sits above the first message.
                    if (form.isLoadingMore) {
                        item { ChatCenterNote("Загружаем…") }
                    }
                    itemsIndexed(form.messages, key = { _, m -> m.id }) { i, msg ->
                        Column {
                            // Day separator when the day changes.
                            if (form.messages.getOrNull(i - 1)?.dayLabel != msg.dayLabel) {
                                // For the first message, getOrNull(-1) is null, so it always gets
                                // a chip; later messages get one only when their dayLabel differs
                                // from the previous message's.
                                ChatDayChip(msg.dayLabel)
                                Spacer(Modifier.height(12.dp))
                            }
                            // meta joins the time label and the writer's percent, for example
                            // "14:05 · 37%".
                            ChatMessageRow(
                                isOwn = msg.isMine,
                                userName = msg.userName,
                                meta = "${msg.timeLabel} · ${msg.percent}%",
                                text = msg.text,
                                coverUrl = msg.avatarUrl,
                            )
                        }
                    }
                }
            }
        }
        // Only when canWrite is set does the composer show. replyTo is always null here, so the
        // reply strip never appears and onCancelReply does nothing.
        if (form.canWrite) {
            CommentComposer(
                value = form.draft,
                replyTo = null,
                sending = form.isSending,
                onValueChange = onMessageChange,
                onCancelReply = {},
                onSend = onSend,
                placeholder = "Написать сообщение…",
            )
        } else {
            // Readers who cannot write see this note in place of the composer.
            Text(
                "Писать в обсуждение могут участники чтения",
                color = colors.mutedSoft,
                style = nunito(FontWeight.SemiBold, 12f),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp),
            )
        }
    }
}
